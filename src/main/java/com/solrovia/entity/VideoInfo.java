/*
 * Serializable record for one video: id, category, image logo, description, name, mp4 link and
 * product name, each stored and returned as given by its accessors.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: VideoInfo
 * @Description: 视频
 * @Title: VideoInfo.java
 */
public class VideoInfo implements Serializable {
	/**
	 * Changing this value makes VideoInfo objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -8946454064618770080L;
	private int id;
	private int rootCate;
	private String imageLogo;
	private String description;
	/**
	 * name and productName are separate fields with separate setters, so setting one leaves the
	 * other null.
	 */
	private String name;
	private String mp4Url;
	private String productName;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public int getRootCate() {
		return rootCate;
	}

	public void setRootCate(int rootCate) {
		this.rootCate = rootCate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
