package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable record of string term and category keys, category text, an evaluation date string
 * and two int flags. All are public fields with no accessors.
 */
public class EvalTermDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pk_Term;
	public String pk_Cate;
	public String CateName;
	public String CateIntro;
	public int IsResetEval;
	public String EvalDate;
	public String EvalCateFlag;
	public int EvalState;
}
