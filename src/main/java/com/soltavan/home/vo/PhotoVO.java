/*
 * Serializable record of one photo. It has int keys for image, module, menu and user, text for
 * name, date, thumbnail path, image path and memo, a content type, two counters starting at 0, a
 * collect flag, an Android Notification and a nested vo, all behind plain getters and setters.
 */
package com.soltavan.home.vo;

import android.app.Notification;

import java.io.Serializable;

public class PhotoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	// 文件主键
	private int pk_Image;
	// 文件名称
	private String ImageName;
	// 更新时间
	private String UpdateDate;
	// 缩率图地址
	private String ThumbnailPath;
	// 图片播放地址
	private String ImagePath;
	// 备注
	private String Memo;
	private int pk_Module;
	private int pk_Menu;
	// 内容类型
	private int ContentType;
	// 点赞数
	private int PraiseCount = 0;
	// 评论数
	private int CommentCount = 0;
	
	// 是否收藏
	private boolean IsCollect;

	/**
	 * Spelled pk_user with a lowercase u, so its accessors are getPk_user and setPk_user, unlike
	 * the pk_User accessors in FileVO and ContactVO.
	 */
	private int pk_user;

	/**
	 * Java serialization writes this field with the rest, so writing a PhotoVO succeeds only while
	 * it is null or holds a Serializable value.
	 */
	private Notification notification;
	// 取消收藏的bean
	private CancleCollectVO vo;

	public CancleCollectVO getVo() {
		return vo;
	}

	public void setVo(CancleCollectVO vo) {
		this.vo = vo;
	}

	public int getPk_user() {
		return pk_user;
	}

	public void setPk_user(int pk_user) {
		this.pk_user = pk_user;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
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

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getThumbnailPath() {
		return ThumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		ThumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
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

	public int getPk_Menu() {
		return pk_Menu;
	}

	public void setPk_Menu(int pk_Menu) {
		this.pk_Menu = pk_Menu;
	}

	public int getContentType() {
		return ContentType;
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

	/**
	 * Both counters are set to 0 explicitly, matching the int default; their setters accept any
	 * value.
	 */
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
	 * Paired with setIsCollect, this forms a boolean property named isCollect under the JavaBeans
	 * is-getter rule, as in MediaVO.
	 */
	public boolean isIsCollect() {
		return IsCollect;
	}

	public void setIsCollect(boolean isCollect) {
		IsCollect = isCollect;
	}

}
