/*
 * Serializable pair of a name and an int user key, each with a plain getter and setter. The key
 * reads 0 until set.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 数据实体，点赞人
 * 
 */
public class PraiseVO implements Serializable {

	private static final long serialVersionUID = 1L;
	// 名字
	private String Name;
	// 用户主键
	private int pk_User;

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

}
