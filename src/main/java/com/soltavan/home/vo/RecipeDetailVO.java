/*
 * Serializable record of one dish: an int recipe key, a date string, an int recipe type and the
 * dish name, each with a plain getter and setter.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 实体类
 *
 */
public class RecipeDetailVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private int pk_Recipe;
    /**
     * Kept as text with no format check, so two dates match only when they are written
     * identically.
     */
    private String TheDate;
    private int RecipeType;
    private String DishesName;

    public int getPk_Recipe() {
        return pk_Recipe;
    }

    public void setPk_Recipe(int pk_Recipe) {
        this.pk_Recipe = pk_Recipe;
    }

    public String getTheDate() {
        return TheDate;
    }

    public void setTheDate(String theDate) {
        TheDate = theDate;
    }

    public int getRecipeType() {
        return RecipeType;
    }

    public void setRecipeType(int recipeType) {
        RecipeType = recipeType;
    }

    public String getDishesName() {
        return DishesName;
    }

    public void setDishesName(String dishesName) {
        DishesName = dishesName;
    }
}
