/*
 * Serializable bean of one int and four String fields, each with a plain getter and setter;
 * CommentVO holds one as its other field.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class CommentOtherContentVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Zero until set, since it is a primitive int.
	 */
	private int ArticleType;
	private String CreateUser;
	private String MenuTitle;
	private String Title;
	/**
	 * Stored as a plain string; no URL check or parsing happens here.
	 */
	private String ImageUrl;
	
	
	public int getArticleType() {
		return ArticleType;
	}
	public void setArticleType(int articleType) {
		this.ArticleType = articleType;
	}
	public String getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(String createUser) {
		this.CreateUser = createUser;
	}
	public String getMenuTitle() {
		return MenuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.MenuTitle = menuTitle;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}

	
}
