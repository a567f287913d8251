/*
 * Holds one target sub-item: its evaluation-table key, item key, category key and name, the target
 * text and its score. Each value is read and written through a plain getter/setter pair with no
 * checks.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 关联目标子项
 */
public class RelationItem implements Serializable {
    /**
     * Fixed version id, so serialized copies stay readable across builds as long as the field set
     * is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private int pk_Eval;//目标评价表Pk
    private String Content;//目标
    private int pk_Item;//目标项
    /**
     * Category key paired with CateName; like the other int keys it reads 0 until set.
     */
    private int pk_Cate;
    private int Level;//目标项评分
    private String CateName;//目标类别名称

    public int getPk_Eval() {
        return pk_Eval;
    }

    public void setPk_Eval(int pk_Eval) {
        this.pk_Eval = pk_Eval;
    }

    public int getPk_Item() {
        return pk_Item;
    }

    public void setPk_Item(int pk_Item) {
        this.pk_Item = pk_Item;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getPk_Cate() {
        return pk_Cate;
    }

    public void setPk_Cate(int pk_Cate) {
        this.pk_Cate = pk_Cate;
    }

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String cateName) {
        CateName = cateName;
    }
}
