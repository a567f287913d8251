package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable record of a term key, a name, start and end date strings and an int current-term
 * flag, all public fields.
 */
public class EvalTermVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pk_Term;
	public String newTermName;
	public String StartDate;
	public String EndDate;
	public int IsCurrTerm;
}
