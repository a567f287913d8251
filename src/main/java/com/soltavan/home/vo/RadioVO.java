/*
 * Serializable record of one article. It has int keys and type codes, title, creator and date
 * strings, comment and flower counts, an int noread, a content address, a comment flag, and the
 * ints Mender and isdelete. Each field has a plain getter and setter with no checks, so ints start
 * at 0 and strings at null.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class RadioVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pk_Article;
	private int ArticleType;
	// 标题
	private String Title;
	private String CreateUser;
	// 消息时间
	private String Updatedate;
	// 评论数
	private int Comments;
	// 点赞数
	private int Flower;
	private int pk_Module;
	// 内容类型
	private int ContentType;
	private int noread;
	private String ContentUrl;
	private boolean IsComment;
	private int Mender;
	/**
	 * Mender, noread and isdelete are plain ints with no range enforced here, so any value passes
	 * through unchanged.
	 */
	private int isdelete;

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}

	public int getMender() {
		return Mender;
	}

	public void setMender(int mender) {
		Mender = mender;
	}

	/**
	 * Paired with setIsComment, this forms a boolean property named isComment; the flag starts
	 * false.
	 */
	public boolean isIsComment() {
		return IsComment;
	}

	public void setIsComment(boolean isComment) {
		IsComment = isComment;
	}

	public String getContentUrl() {
		return ContentUrl;
	}

	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}

	public int getNoread() {
		return noread;
	}

	public void setNoread(int noread) {
		this.noread = noread;
	}

	public int getPk_Article() {
		return pk_Article;
	}

	public void setPk_Article(int pk_Article) {
		this.pk_Article = pk_Article;
	}

	public int getArticleType() {
		return ArticleType;
	}

	public void setArticleType(int articleType) {
		ArticleType = articleType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	/**
	 * The field is spelled Updatedate with a lowercase d, so its accessors are getUpdatedate and
	 * setUpdatedate, unlike getUpdateDate in MediaVO and PhotoVO.
	 */
	public String getUpdatedate() {
		return Updatedate;
	}

	public void setUpdatedate(String updatedate) {
		Updatedate = updatedate;
	}

	public int getComments() {
		return Comments;
	}

	public void setComments(int comments) {
		Comments = comments;
	}

	public int getFlower() {
		return Flower;
	}

	public void setFlower(int flower) {
		Flower = flower;
	}

	public int getPk_Module() {
		return pk_Module;
	}

	public void setPk_Module(int pk_Module) {
		this.pk_Module = pk_Module;
	}

	public int getContentType() {
		return ContentType;
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

}
