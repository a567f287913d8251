/*
 * Serializable bean for one album record: private fields with matching getters and setters, plus
 * three public fields that can be read or written directly as well as through their accessors.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class AlbumVO implements Serializable {

	/**
	 * With a fixed version number, Java serialization reads back older streams as long as the
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Exposed through isUpdate and setUpdate; defaults to false until set.
	 */
	private boolean isUpdate;  //是否修改过
	private int pk_Album;
	/**
	 * Kept as text; no parsing or format check happens here.
	 */
	private String UpdateDate;
	private String Memo;
	private int pk_Menu;
	private int PraiseCount;
	private int CommentCount;
	private int Flag;
	private int PageIndex;
	private int Total;
	/**
	 * Public, so code may bypass getmName and setmName; both paths reach the same field.
	 */
	public String mName;
	public String mCoverUrl;
	/**
	 * Held as a String, so any arithmetic needs a conversion first.
	 */
	public String mNum;
	
	

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getPk_Album() {
		return pk_Album;
	}

	public void setPk_Album(int pk_Album) {
		this.pk_Album = pk_Album;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.UpdateDate = updateDate;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public int getPk_Menu() {
		return pk_Menu;
	}

	public void setPk_Menu(int pk_Menu) {
		this.pk_Menu = pk_Menu;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.PraiseCount = praiseCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		this.CommentCount = commentCount;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		this.Flag = flag;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		this.Total = total;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmCoverUrl() {
		return mCoverUrl;
	}

	public void setmCoverUrl(String mCoverUrl) {
		this.mCoverUrl = mCoverUrl;
	}

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

}
