/*
 * Holds five text values behind plain getters and setters. Unlike the other value objects beside
 * it, it is not Serializable. MenuRedVO has boolean flags under the same five names.
 */
package com.soltavan.home.vo;

public class CommonRedVO {

	/**
	 * Field names begin with a capital, so each setter can assign without this. because its
	 * lowercase parameter is a different identifier. Every field stays null until it is set.
	 */
	private String Recipe;
	private String Booklet;
	private String N1;
	private String NetSchool;
	private String Survey;

	public String getRecipe() {
		return Recipe;
	}

	public void setRecipe(String recipe) {
		Recipe = recipe;
	}

	public String getBooklet() {
		return Booklet;
	}

	public void setBooklet(String booklet) {
		Booklet = booklet;
	}

	public String getN1() {
		return N1;
	}

	public void setN1(String n1) {
		N1 = n1;
	}

	public String getNetSchool() {
		return NetSchool;
	}

	public void setNetSchool(String netSchool) {
		NetSchool = netSchool;
	}

	public String getSurvey() {
		return Survey;
	}

	public void setSurvey(String survey) {
		Survey = survey;
	}

}
