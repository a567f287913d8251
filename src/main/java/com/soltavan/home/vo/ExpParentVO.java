package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable record of seven public string fields with no accessors; every field starts null.
 */
public class ExpParentVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pk_Exp;
	public String CreateDate;
	public String pk_Cate;
	public String CateName;
	public String ExpContent;
	public String Name;
	public String FaceUrl;
}
