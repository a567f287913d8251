/*
 * Serializable record of one contact: int user and user-type keys plus name, nickname, type name
 * and face address strings, each behind a getter and setter. Nothing is checked on set, so null
 * strings and zero keys pass through unchanged.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 通讯录
 * 
 */
public class ContactVO implements Serializable {

	/**
	 * The id is fixed at 1L, so data serialized earlier still loads after fields change. Any field
	 * missing from an older stream reads back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int pk_User;
	private String Name;
	private String NickName;
	private int pk_UserType;
	private String UserTypeName;
	private String FaceUrl;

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
		Name = name;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getPk_UserType() {
		return pk_UserType;
	}

	public void setPk_UserType(int pk_UserType) {
		this.pk_UserType = pk_UserType;
	}

	public String getUserTypeName() {
		return UserTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		UserTypeName = userTypeName;
	}

	public String getFaceUrl() {
		return FaceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		FaceUrl = faceUrl;
	}

}
