/*
 * Serializable bean for one comment: fields for the comment itself, its author, the parent post
 * and its author (prefixed p), topic and module keys, and a nested CommentOtherContentVO. Every
 * field is read and written through plain accessors with no checks.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class CommentVO implements Serializable {

	/**
	 * A fixed version number keeps serialized comments readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int TargetID;
	private int UserID;
	private int ContentType;
	private String Content;
	private String UserIP;
	
	private String FaceUrl;
	private String Nickname;
	private String Name;
	/**
	 * LoginId and UserID are distinct fields; nothing here keeps them in step.
	 */
	private int LoginId;	//用户ID

	/**
	 * Boolean accessors use the get prefix, getIsAudited and getIsPrivacy, rather than is.
	 */
	private boolean IsAudited;
	private boolean IsPrivacy;
	/**
	 * Creation time kept as text; nothing here parses it.
	 */
	private String CreateDate;
	
	/**
	 * pLoginId and pUserId are the parent-post counterparts of LoginId and UserID, kept as two
	 * separate values.
	 */
	private int pLoginId;	//父贴用户ID
	private int pUserId;	//父贴用户ID
	
	/**
	 * An int rather than a boolean, so any flag meaning rests on the values callers store.
	 */
	private int IsPost;
	private int pk_Posts; 
	private int pk_Topic; 
	
	private int pk_Module;
	
	/**
	 * Together with pFaceUrl, pNickname and pName, this holds parent-post details directly on the
	 * comment rather than in a nested object.
	 */
	private String TopicContent;  //父贴用户内容
	
	private String pFaceUrl; //父贴头像
	private String pNickname;	//父贴用户昵称
	private String pName;		//父贴用户名

	/**
	 * Serialized with this comment; null until setOther is called.
	 */
	private CommentOtherContentVO other;
	
	
	
	public CommentOtherContentVO getOther() {
		return other;
	}
	public void setOther(CommentOtherContentVO other) {
		this.other = other;
	}
	public int getPk_Topic() {
		return pk_Topic;
	}
	public void setPk_Topic(int pk_Topic) {
		this.pk_Topic = pk_Topic;
	}
	public int getPk_Module() {
		return pk_Module;
	}
	public void setPk_Module(int pk_Module) {
		this.pk_Module = pk_Module;
	}
	public int getTargetID() {
		return TargetID;
	}
	public void setTargetID(int targetID) {
		this.TargetID = targetID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		this.UserID = userID;
	}
	public int getContentType() {
		return ContentType;
	}
	public void setContentType(int contentType) {
		this.ContentType = contentType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public String getUserIP() {
		return UserIP;
	}
	public void setUserIP(String userIP) {
		this.UserIP = userIP;
	}
	public String getFaceUrl() {
		return FaceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.FaceUrl = faceUrl;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		this.Nickname = nickname;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public int getLoginId() {
		return LoginId;
	}
	public void setLoginId(int loginId) {
		this.LoginId = loginId;
	}
	public boolean getIsAudited() {
		return IsAudited;
	}
	public void setIsAudited(boolean isAudited) {
		this.IsAudited = isAudited;
	}
	public boolean getIsPrivacy() {
		return IsPrivacy;
	}
	public void setIsPrivacy(boolean isPrivacy) {
		this.IsPrivacy = isPrivacy;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	/**
	 * The getter names keep the lowercase p, so bean introspection reports the property as
	 * pUserId.
	 */
	public int getpUserId() {
		return pUserId;
	}
	public void setpUserId(int pUserId) {
		this.pUserId = pUserId;
	}
	public int getIsPost() {
		return IsPost;
	}
	public void setIsPost(int isPost) {
		IsPost = isPost;
	}
	public int getPk_Posts() {
		return pk_Posts;
	}
	public void setPk_Posts(int pk_Posts) {
		this.pk_Posts = pk_Posts;
	}
	public String getTopicContent() {
		return TopicContent;
	}
	public void setTopicContent(String topicContent) {
		TopicContent = topicContent;
	}
	public String getpFaceUrl() {
		return pFaceUrl;
	}
	public void setpFaceUrl(String pFaceUrl) {
		this.pFaceUrl = pFaceUrl;
	}
	public String getpNickname() {
		return pNickname;
	}
	public void setpNickname(String pNickname) {
		this.pNickname = pNickname;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public int getpLoginId() {
		return pLoginId;
	}
	public void setpLoginId(int pLoginId) {
		this.pLoginId = pLoginId;
	}
	
}
