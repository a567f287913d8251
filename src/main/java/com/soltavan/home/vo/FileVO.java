/*
 * Serializable record of one image: an int key, name, memo, a date string, two address strings and
 * a user key. Some fields are declared after the accessors; field order in Java has no effect
 * here. Each field is reached through a plain getter and setter.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * 照片墙bean
 *
 */
public class FileVO implements Serializable {

    private static final long serialVersionUID = 1L;
    // 文件主键
    private int pk_Image;
    private String ImageName;
    // 头像备注
    private String ImagesMemo;
    /**
     * The field is spelled UpadateCreate and its accessors follow that spelling, so renaming it
     * changes the property name seen by any name-based mapping.
     */
    private String UpadateCreate;

    public String getUpadateCreate() {
        return UpadateCreate;
    }

    public void setUpadateCreate(String upadateCreate) {
        UpadateCreate = upadateCreate;
    }

    public int getPk_Image() {
        return pk_Image;
    }

    public void setPk_Image(int pk_Image) {
        this.pk_Image = pk_Image;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImagesMemo() {
        return ImagesMemo;
    }

    public void setImagesMemo(String imagesMemo) {
        ImagesMemo = imagesMemo;
    }

    /**
     * 访问文件的地址
     */
    private String ImageUrl;
    /**
     * A second address string kept beside ImageUrl; the two are set independently, and neither is
     * derived from the other.
     */
    private String ImageTUrl;
    private int pk_User;

    public int getPk_User() {
        return pk_User;
    }

    public void setPk_User(int pk_User) {
        this.pk_User = pk_User;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getImageTUrl() {
        return ImageTUrl;
    }

    public void setImageTUrl(String imageTUrl) {
        ImageTUrl = imageTUrl;
    }
}
