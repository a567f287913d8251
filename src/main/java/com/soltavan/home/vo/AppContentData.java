/*
 * Serializable bean holding text, counters, media paths and a list of PhotoVO items for one
 * content record, each reached through a plain getter and setter.
 */
package com.soltavan.home.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class AppContentData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String Content;
	private int pk_ID;
	private int Flower;
	private int Hits;
	private int Comments;
	private String VideoUrl;
	private String CoverPath;
	/**
	 * Separate from CoverPath; setting one leaves the other untouched.
	 */
	private String mVideoCoverPath;
	private int Count;
	/**
	 * Java serialization writes each element, so every PhotoVO in the list must be serializable or
	 * writing this object fails.
	 */
	private ArrayList<PhotoVO> data;

	public String getmVideoCoverPath() {
		return mVideoCoverPath;
	}

	public void setmVideoCoverPath(String mVideoCoverPath) {
		this.mVideoCoverPath = mVideoCoverPath;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this object; setData
	 * likewise keeps the caller's list rather than a copy.
	 */
	public ArrayList<PhotoVO> getData() {
		return data;
	}

	public void setData(ArrayList<PhotoVO> data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getPk_ID() {
		return pk_ID;
	}

	public void setPk_ID(int pk_ID) {
		this.pk_ID = pk_ID;
	}

	public int getFlower() {
		return Flower;
	}

	public void setFlower(int flower) {
		Flower = flower;
	}

	public int getHits() {
		return Hits;
	}

	public void setHits(int hits) {
		Hits = hits;
	}

	public int getComments() {
		return Comments;
	}

	public void setComments(int comments) {
		Comments = comments;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getCoverPath() {
		return CoverPath;
	}

	public void setCoverPath(String coverPath) {
		CoverPath = coverPath;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}
	
	
}
