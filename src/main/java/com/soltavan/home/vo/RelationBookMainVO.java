package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable record of one term's evaluation item: int term and item keys, their names, begin
 * and end dates, a written flag, and text content with its own date. Every value passes through
 * its getter and setter unchecked.
 */
public class RelationBookMainVO implements Serializable {
	private static final long serialVersionUID = 1L;
	// 学期ID
	private int pk_Term;
	// 评估项目ID
	private int pk_Views;
	// 学期
	private String term;
	// 评估项目
	private String ViewsName;
	// 开始时间
	private String BeginDate;
	// 结束时间
	private String EndDate;
	// 是否已填写
	private boolean IsWrite;
	// 幼儿的想法
	private String Content;
	// 内容时间
	private String ContentDate;

	/**
	 * The field term starts lowercase while the rest start with a capital. Its accessors, getTerm
	 * and setTerm, come out the same either way.
	 */
	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	/**
	 * pk_Term is an int here but a String in EvalTermVO and EvalTermDetailVO, so passing a term
	 * key between these records needs a conversion.
	 */
	public int getPk_Term() {
		return pk_Term;
	}

	public void setPk_Term(int pk_Term) {
		this.pk_Term = pk_Term;
	}

	public int getPk_Views() {
		return pk_Views;
	}

	public void setPk_Views(int pk_Views) {
		this.pk_Views = pk_Views;
	}

	public String getViewsName() {
		return ViewsName;
	}

	public void setViewsName(String viewsName) {
		ViewsName = viewsName;
	}

	/**
	 * BeginDate and EndDate are independent strings; nothing here checks that the begin date comes
	 * first.
	 */
	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	/**
	 * Paired with setIsWrite, this forms a boolean property named isWrite, which starts false.
	 */
	public boolean isIsWrite() {
		return IsWrite;
	}

	public void setIsWrite(boolean isWrite) {
		IsWrite = isWrite;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContentDate() {
		return ContentDate;
	}

	public void setContentDate(String contentDate) {
		ContentDate = contentDate;
	}
}
