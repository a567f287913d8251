/*
 * Serializable holder of three int fields, set together by the constructor and changeable later
 * through setters.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class CancleCollectVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ID;
	private int ContentType;
	private int pk_Menu;
	
	/**
	 * All three parameters are ints, so swapped arguments compile silently; the order is ID,
	 * ContentType, pk_Menu.
	 */
	public CancleCollectVO(int ID, int ContentType, int pk_Menu){
		this.ID = ID;
		this.ContentType = ContentType;
		this.pk_Menu = pk_Menu;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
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

	
}
