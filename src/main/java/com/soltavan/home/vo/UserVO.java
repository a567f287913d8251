/*
 * A serializable record of one user: identity and contact fields, profile fields, login data, and
 * notification and account flags. It has plain getters and setters and no logic. Boolean fields
 * already named isX get getters named isIsX. isDefalut has only a setter. Java serialization
 * writes every field, pwd and secret_key included, because none is transient.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserVO implements Serializable {
	/**
	 * The version id is fixed. Changing it makes UserVO data serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The key is boxed and starts as 0L, so an unset user reads as 0 rather than null; setPk_User
	 * can still store null.
	 */
	private Long pk_User = 0L; // 用户主键
	private String mobile; // 手机号
	private String name; // 姓名
	private String nickName; // 昵称
	private String pk_UserType; // 用户类型 3老师 5小朋友
	private boolean sex; // 性别 true女
	private String birthday; // 生日 yyyy-MM-dd
	private String faceurl; // 头像地址
	private String email; // 邮箱
	private String school; // 幼儿园
	private String signature; // 签名
	private String secret_key; // 登录密钥
	private boolean is_zd_login; // 是否自动登录
	private String pwd; // 密码
	private boolean isNewSms; // 新消息提醒
	private boolean isSound; // 声音提醒
	private String className; // 班级
	private boolean isBound; // 是否已绑定
	private boolean isDefalut; // 是否默认登录账号
	private String age; // 年龄
	private String timeAxisBg; // 时光轴封面

	public Long getPk_User() {
		return pk_User;
	}

	public void setPk_User(Long pk_User) {
		this.pk_User = pk_User;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPk_UserType() {
		return pk_UserType;
	}

	public void setPk_UserType(String pk_UserType) {
		this.pk_UserType = pk_UserType;
	}

	/**
	 * This getter is named getSex, not isSex, even though the field is a primitive boolean.
	 */
	public boolean getSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSecret_key() {
		return secret_key;
	}

	public void setSecret_key(String secret_key) {
		this.secret_key = secret_key;
	}

	/**
	 * Following the isX pattern on a field that already starts with is gives names such as
	 * isIs_zd_login.
	 */
	public boolean isIs_zd_login() {
		return is_zd_login;
	}

	public void setIs_zd_login(boolean is_zd_login) {
		this.is_zd_login = is_zd_login;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isIsNewSms() {
		return isNewSms;
	}

	public void setIsNewSms(boolean isNewSms) {
		this.isNewSms = isNewSms;
	}

	public boolean isIsSound() {
		return isSound;
	}

	public void setIsSound(boolean isSound) {
		this.isSound = isSound;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isIsBound() {
		return isBound;
	}

	public void setIsBound(boolean isBound) {
		this.isBound = isBound;
	}

	/**
	 * There is only a setter; nothing in this class reads the value back.
	 */
	public void setIsDefalut(boolean isDefalut) {
		this.isDefalut = isDefalut;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTimeAxisBg() {
		return timeAxisBg;
	}

	public void setTimeAxisBg(String timeAxisBg) {
		this.timeAxisBg = timeAxisBg;
	}
}
