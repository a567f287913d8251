/*
 * Groups DynamicVO entries under one creation-date string for a timeline. The list starts empty
 * and getData returns it directly, so callers add entries in place.
 */
package com.soltavan.home.vo;

import java.util.ArrayList;

/**
 * 时间轴
 */

public class TimeAxisMainVO {

    private String createdate;
    private ArrayList<DynamicVO> data = new ArrayList<DynamicVO>();

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public ArrayList<DynamicVO> getData() {
        return data;
    }

    public void setData(ArrayList<DynamicVO> data) {
        this.data = data;
    }
}
