/*
 * Serializable bean of int and String fields for one article entry, each reached through a plain
 * getter and setter with no checks or conversions.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class ArticleVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized streams readable across compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private int pk_Article;
	/**
	 * An int, zero by default when never set.
	 */
	private int noread;
	private int ArticleType;
	private String Title;
	private String CreateUser;
	/**
	 * Stored as text exactly as given; not parsed into a date here.
	 */
	private String Updatedate;
	private int Comments;
	private int Flower;
	/**
	 * Same names and int type as the pk_Module and ContentType fields of AppContent and CommentVO.
	 */
	private int pk_Module;
	private int ContentType;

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
		this.ArticleType = articleType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(String createUser) {
		this.CreateUser = createUser;
	}

	public String getUpdatedate() {
		return Updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.Updatedate = updatedate;
	}

	public int getComments() {
		return Comments;
	}

	public void setComments(int comments) {
		this.Comments = comments;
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
		this.ContentType = contentType;
	}

}
