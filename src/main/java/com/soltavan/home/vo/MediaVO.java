/*
 * Serializable record of one media item: int keys for item, module and menu, text for name, date,
 * image path, play address and memo, a content type, two counters, a collect flag and a nested vo.
 * Each field has a plain getter and setter with no checks, so the counters accept any int,
 * negatives included.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class MediaVO implements Serializable {

    private static final long serialVersionUID = 1L;
    // 文件主键
    private int pk_Media;
    // 文件名称
    private String MediaName;
    // 更新时间
    private String UpdateDate;
    // 缩率图地址
    private String ImagePath;
    // 视频播放地址
    private String MediaUrl;
    // 备注
    private String Memo;
    /**
     * Neither key has a comment of its own; both are plain ints that read 0 until set.
     */
    private int pk_Module;
    private int pk_Menu;
    // 内容类型
    private int ContentType;
    // 一级栏目名
    private String MenuName;
    //点赞数
    private int PraiseCount;
    //评论数
    private int CommentCount;
    //是否收藏
    private boolean IsCollect;
    //取消收藏的bean
    private CancleCollectVO vo;

    public CancleCollectVO getVo() {
        return vo;
    }

    public void setVo(CancleCollectVO vo) {
        this.vo = vo;
    }

    public int getPk_Media() {
        return pk_Media;
    }

    public void setPk_Media(int pk_Media) {
        this.pk_Media = pk_Media;
    }

    public String getMediaName() {
        return MediaName;
    }

    public void setMediaName(String mediaName) {
        MediaName = mediaName;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    /**
     * Here ImagePath holds the thumbnail address, going by its field comment. PhotoVO instead
     * keeps thumbnails in ThumbnailPath and uses ImagePath for the full image.
     */
    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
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

    public int getPk_Menu() {
        return pk_Menu;
    }

    public void setPk_Menu(int pk_Menu) {
        this.pk_Menu = pk_Menu;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    /**
     * Named isIsCollect so that, under the JavaBeans rule for boolean is-getters, it pairs with
     * setIsCollect as a property called isCollect.
     */
    public boolean isIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(boolean isCollect) {
        IsCollect = isCollect;
    }
}
