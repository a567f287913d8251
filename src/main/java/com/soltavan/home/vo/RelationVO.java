/*
 * Groups RelationItem entries under one target content, holding its key and text plus the item
 * list. Being Serializable, it needs each held RelationItem to be serializable too, which that
 * class is.
 */
package com.soltavan.home.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关联目标项
 */
public class RelationVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pk_Content;
    private String Content;
    /**
     * Starts as an empty list, so callers can append through getData without a null check.
     */
    private ArrayList<RelationItem> data = new ArrayList<RelationItem>();

    public int getPk_Content() {
        return pk_Content;
    }

    public void setPk_Content(int pk_Content) {
        this.pk_Content = pk_Content;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public ArrayList<RelationItem> getData() {
        return data;
    }

    public void setData(ArrayList<RelationItem> data) {
        this.data = data;
    }
}
