/*
 * Serializable set of fifteen boolean flags, one per menu section, each with an is-getter and a
 * setter. Every flag starts false, so every section reads as having no red dot until its setter is
 * called with true. The last five flags share their names with CommonRedVO's fields, which hold
 * strings instead.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class MenuRedVO implements Serializable {
	/**
	 * With the id fixed at 1L, older serialized copies still load after a flag is added, and the
	 * missing flag then reads as false.
	 */
	private static final long serialVersionUID = 1L;
	// 相修是否有红点--ok
	private boolean Album;
	// 通知是否有红点--ok
	private boolean Notice;
	// 通信是否有红点--ok
	private boolean Message;
	// 共育是否有红点--ok
	private boolean CommonEdu;
	// 活动是否有红点--ok
	private boolean Activity;
	// 家教堂是否有红点--ok
	private boolean Radio;
	// 品胖是否有红点--ok
	private boolean Sns;
	// 小宝贝是否有红点--ok
	private boolean KidAlbum;
	// 美图是否有红点--ok
	private boolean BlogAlbum;
	// 视频是否有红点--ok
	private boolean Vedio;
	// 食谱是否有红点--ok
	private boolean Recipe;
	// 宣传册是否有红点--ok
	private boolean Booklet;
	// 互联网+是否有红点--ok
	private boolean N1;
	// 我的学校是否有红点--ok
	private boolean NetSchool;
	// 问卷调查是否有红点--ok
	private boolean Survey;

	/**
	 * The getters use the boolean is-prefix, so bean tools name each property after its field with
	 * a lowercase first letter. For example, isMessage gives message and isKidAlbum gives
	 * kidAlbum. isN1 gives N1, because a name whose first two letters are both capitals keeps its
	 * case.
	 */
	public boolean isMessage() {
		return Message;
	}

	public void setMessage(boolean message) {
		Message = message;
	}

	public boolean isAlbum() {
		return Album;
	}

	public void setAlbum(boolean album) {
		Album = album;
	}

	public boolean isCommonEdu() {
		return CommonEdu;
	}

	public void setCommonEdu(boolean commonEdu) {
		CommonEdu = commonEdu;
	}

	public boolean isActivity() {
		return Activity;
	}

	public void setActivity(boolean activity) {
		Activity = activity;
	}

	public boolean isNotice() {
		return Notice;
	}

	public void setNotice(boolean notice) {
		Notice = notice;
	}

	public boolean isRadio() {
		return Radio;
	}

	public void setRadio(boolean radio) {
		Radio = radio;
	}

	public boolean isSns() {
		return Sns;
	}

	public void setSns(boolean sns) {
		Sns = sns;
	}

	public boolean isKidAlbum() {
		return KidAlbum;
	}

	public void setKidAlbum(boolean kidAlbum) {
		KidAlbum = kidAlbum;
	}

	public boolean isBlogAlbum() {
		return BlogAlbum;
	}

	public void setBlogAlbum(boolean blogAlbum) {
		BlogAlbum = blogAlbum;
	}

	public boolean isVedio() {
		return Vedio;
	}

	public void setVedio(boolean vedio) {
		Vedio = vedio;
	}

	public boolean isRecipe() {
		return Recipe;
	}

	/**
	 * This setter writes through this. while the others assign directly. Both reach the same
	 * field, since the parameter differs from the field in case.
	 */
	public void setRecipe(boolean recipe) {
		this.Recipe = recipe;
	}

	public boolean isBooklet() {
		return Booklet;
	}

	public void setBooklet(boolean booklet) {
		Booklet = booklet;
	}

	public boolean isN1() {
		return N1;
	}

	public void setN1(boolean n1) {
		N1 = n1;
	}

	public boolean isNetSchool() {
		return NetSchool;
	}

	public void setNetSchool(boolean netSchool) {
		NetSchool = netSchool;
	}

	public boolean isSurvey() {
		return Survey;
	}

	public void setSurvey(boolean survey) {
		Survey = survey;
	}
}
