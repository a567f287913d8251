/*
 * Holds a diary category's name and an id that can be set but is never read back here.
 */
package com.soltavan.home.vo;

/**
 * 日记分类
 */
public class DiaryTypeVO {
	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
