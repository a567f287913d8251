package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable question-and-answer record in public fields: int keys, title, content and answer
 * text, and two date strings.
 */
public class QAVO implements Serializable {

	private static final long serialVersionUID = 1L;
	public int pk_QA;
	public String QA_Title;
	public String QA_Content;
	public String QA_Answer;
	public String CreateDate;
	public String Answer_Date;
	public int pk_User;
}
