/*
 * Serializable bean for one chat message: sender and receiver each have an int ID, a name and a
 * face string, alongside the message record key, date text, user type and content. All fields use
 * plain getters and setters.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class ChatMsgVO implements Serializable {

	/**
	 * A fixed version number keeps serialized messages readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int SenderID;
	private String SenderName;
	private String SenderFace;
	/**
	 * Mirrors the sender fields; both groups are set independently.
	 */
	private int ReceiverID;
	private String ReceiverName;
	private String ReceiverFace;
	private int pk_MsgReceive;
	/**
	 * Kept as the raw string; no date parsing happens in this class.
	 */
	private String MsgDate;
	/**
	 * UserType and UserTypeName are separate fields; setting one does not update the other.
	 */
	private int UserType;
	private String UserTypeName;
	private String MsgContent;
	/**
	 * Separate from SenderID and ReceiverID; no accessor here derives it from them.
	 */
	private int target_userid;
	
	
	public int getTarget_userid() {
		return target_userid;
	}
	public void setTarget_userid(int target_userid) {
		this.target_userid = target_userid;
	}
	public int getSenderID() {
		return SenderID;
	}
	public void setSenderID(int senderID) {
		this.SenderID = senderID;
	}
	public String getSenderName() {
		return SenderName;
	}
	public void setSenderName(String senderName) {
		this.SenderName = senderName;
	}
	public String getSenderFace() {
		return SenderFace;
	}
	public void setSenderFace(String senderFace) {
		this.SenderFace = senderFace;
	}
	public int getReceiverID() {
		return ReceiverID;
	}
	public void setReceiverID(int receiverID) {
		this.ReceiverID = receiverID;
	}
	public String getReceiverName() {
		return ReceiverName;
	}
	public void setReceiverName(String receiverName) {
		this.ReceiverName = receiverName;
	}
	public String getReceiverFace() {
		return ReceiverFace;
	}
	public void setReceiverFace(String receiverFace) {
		this.ReceiverFace = receiverFace;
	}
	public int getPk_MsgReceive() {
		return pk_MsgReceive;
	}
	public void setPk_MsgReceive(int pk_MsgReceive) {
		this.pk_MsgReceive = pk_MsgReceive;
	}
	public String getMsgDate() {
		return MsgDate;
	}
	public void setMsgDate(String msgDate) {
		this.MsgDate = msgDate;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		this.UserType = userType;
	}
	public String getUserTypeName() {
		return UserTypeName;
	}
	public void setUserTypeName(String userTypeName) {
		this.UserTypeName = userTypeName;
	}
	public String getMsgContent() {
		return MsgContent;
	}
	public void setMsgContent(String msgContent) {
		this.MsgContent = msgContent;
	}
	
	
}
