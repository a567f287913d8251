package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable record of one message row: an int sender key and type, nickname, type name, face
 * and content strings, a count, a date string and an int red flag. Each sits behind a plain getter
 * and setter with no checks.
 */
public class NoticeMsgVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pk_User;
	private String NickName;
	private int UserType;
	private String UserTypeName;
	private String UserFace;
	private String Content;
	/**
	 * Reads 0 until set and accepts any int.
	 */
	private int CountNum;
	private String MsgDate;
	private int IsRed;

	public int getPk_User() {
		return pk_User;
	}

	public void setPk_User(int pk_User) {
		this.pk_User = pk_User;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getUserTypeName() {
		return UserTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		UserTypeName = userTypeName;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getCountNum() {
		return CountNum;
	}

	public void setCountNum(int countNum) {
		CountNum = countNum;
	}

	public String getMsgDate() {
		return MsgDate;
	}

	public void setMsgDate(String msgDate) {
		MsgDate = msgDate;
	}

	/**
	 * Despite its is prefix it returns an int, and the JavaBeans is-getter rule covers only
	 * boolean. Bean introspection therefore pairs setIsRed with no getter, so callers must call
	 * isIsRed by name.
	 */
	public int isIsRed() {
		return IsRed;
	}

	public void setIsRed(int isRed) {
		IsRed = isRed;
	}

}
