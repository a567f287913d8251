/*
 * Holds a recipe week's int key, 0 until set, and its start and end date strings. The capitalised
 * field names let the setters assign them without this.
 */
package com.soltavan.home.vo;

/**
 * 食谱周：日期为 yyyy-MM-dd
 */
public class RecipeTimeVO {
	private int pk_Recipe;
	private String StartDate;
	private String EndDate;

	public int getPk_Recipe() {
		return pk_Recipe;
	}

	public void setPk_Recipe(int pk_Recipe) {
		this.pk_Recipe = pk_Recipe;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
}
