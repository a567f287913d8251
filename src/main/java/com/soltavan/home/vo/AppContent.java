/*
 * Serializable bean pairing user and module fields with a nested AppContentData detail object;
 * every field has a plain getter and setter.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class AppContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pk_User;
	private String Name;
	private String FaceUrl;
	private int pk_UserType;
	private int pk_Module;
	private int ContentType;
	/**
	 * Written together with this object when serialized, so its own fields must serialize too;
	 * null until setAppCpntent is called.
	 */
	private AppContentData appCpntent;
	
	
	public int getPk_User() {
		return pk_User;
	}
	public void setPk_User(int pk_User) {
		this.pk_User = pk_User;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getFaceUrl() {
		return FaceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.FaceUrl = faceUrl;
	}
	public int getPk_UserType() {
		return pk_UserType;
	}
	public void setPk_UserType(int pk_UserType) {
		this.pk_UserType = pk_UserType;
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
	/**
	 * The accessor pair keeps the field's spelling, so reflection-based mappers see a property
	 * named appCpntent.
	 */
	public AppContentData getAppCpntent() {
		return appCpntent;
	}
	public void setAppCpntent(AppContentData appCpntent) {
		this.appCpntent = appCpntent;
	}
	
	
}
