/*
 * Serializable record of one feed entry: int center, module and content-type keys, a date, title
 * and target-id text, a nested AppContent, a detail flag and two counters. Dates and target ids
 * stay as raw strings, and nothing here parses or splits them. The nested content can be set
 * through either of two methods, and both assign the same field.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 动态vo
 *
 */
public class DynamicVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private int pk_Center;
    private int pk_Module;
    private int ContentType;
    /**
     * Kept as text with no format enforced, so comparing entries by date means parsing these
     * strings first.
     */
    private String CreateDate;
    private String EventTitle;
    /**
     * The field shares its name with its type, so the accessors spell the type out as
     * com.soltavan.home.vo.AppContent; serializing needs its value to be Serializable or null.
     */
    private AppContent AppContent;
    /**
     * IsDetail, Comments and Flower are plain ints that read 0 until set, and they accept any
     * value, negatives included.
     */
    private int IsDetail;
    private int Comments;
    private int Flower;
    /**
     * One plain string; nothing here splits or validates it.
     */
    private String TargetIDs;

    public String getTargetIDs() {
        return TargetIDs;
    }

    public void setTargetIDs(String targetIDs) {
        TargetIDs = targetIDs;
    }

    /**
     * It follows the setX naming, so bean-style tools that look for setters find this method.
     * AppContent(...) further down makes the same assignment.
     */
    public void setAppContent(com.soltavan.home.vo.AppContent appContent) {
        AppContent = appContent;
    }

    public int getPk_Center() {
        return pk_Center;
    }

    public void setPk_Center(int pk_Center) {
        this.pk_Center = pk_Center;
    }

    public int getComments() {
        return Comments;
    }

    public void setComments(int comments) {
        Comments = comments;
    }

    public int getFlower() {
        return Flower;
    }

    public void setFlower(int flower) {
        Flower = flower;
    }

    public int getPk_Module() {
        return pk_Module;
    }

    public void setPk_Module(int pk_Module) {
        this.pk_Module = pk_Module;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        EventTitle = eventTitle;
    }

    public int getIsDetail() {
        return IsDetail;
    }

    public void setIsDetail(int isDetail) {
        IsDetail = isDetail;
    }

    public com.soltavan.home.vo.AppContent getAppContent() {
        return AppContent;
    }

    /**
     * Assigns the same field as setAppContent. Without the set prefix, bean introspection does not
     * treat it as a setter, so if either method changes, keep the two in step.
     */
    public void AppContent(com.soltavan.home.vo.AppContent appContent) {
        AppContent = appContent;
    }
}
