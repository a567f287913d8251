/*
 * Pairs a date string with that day's RecipeDetailVO list. The setter and getter pass the caller's
 * list itself, not a copy.
 */
package com.soltavan.home.vo;

import java.util.ArrayList;

/**
 * 食谱某一天：日期（yyyy-MM-dd）及当天的菜
 */
public class RecipeDataVO {
	private String date;
	private ArrayList<RecipeDetailVO> data;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<RecipeDetailVO> getData() {
		return data;
	}

	public void setData(ArrayList<RecipeDetailVO> data) {
		this.data = data;
	}
}
