/*
 * Holds one photo grid cell's type and path. The time has only a setter, so nothing in this class
 * reads it back.
 */
package com.soltavan.home.vo;

/**
 * 上传照片格子：type 为 "ADD"（添加按钮）或 "PHOTO"（本地照片 path）
 */
public class PhotoBean {
	private String type;
	private String path;
	private long time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
