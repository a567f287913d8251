/*
 * Holds one file part of a multipart/form-data upload. All its values are fixed at construction
 * and exposed through getters only.
 */
package com.soltavan.home.vo;

/**
 * 上传文件(multipart/form-data 的一个文件部分)
 */
public class FormFileVO {
	private String fileName; // 文件名
	private byte[] data; // 文件内容
	private String formFieldName; // 表单字段名
	private String contentType; // 内容类型

	public FormFileVO(String fileName, byte[] data, String formFieldName, String contentType) {
		this.fileName = fileName;
		// The array is kept and returned as passed, not copied, so later changes by the caller
		// show through.
		this.data = data;
		this.formFieldName = formFieldName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getContentType() {
		return contentType;
	}
}
