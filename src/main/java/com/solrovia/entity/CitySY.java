/*
 * Plain data holder for one city: identity, names, region code, parent link, logo, a count, an
 * on/off flag, three spare fields and a description. Each has a getter and setter that store and
 * return the value as given.
 */
package com.solrovia.entity;

/**
 * 
  * @ClassName: CitySY 
  * @Description: 首页
  * @Title: CitySY.java
 */
public class CitySY {
	private int id; // 自增设置Id
	private String name; // 城市名称
	private String enName; // 英文名称
	private String regionCode;
	/**
	 * Stays 0 until setParentId runs, since int fields default to zero; nothing here checks that
	 * the parent exists.
	 */
	private int parentId;// 父节点
	private String imageLogo;
	private int quantity;// 优惠券数量
	/**
	 * Its accessors are getIsUse and setIsUse, so java.beans introspection reports a boolean
	 * property named isUse; it defaults to false.
	 */
	private boolean isUse; // 是否启用
	/**
	 * more1, more2 and more3 carry no meaning in this class; they differ only in type: String, int
	 * and String.
	 */
	private String more1;
	private int more2;
	private String more3;
	private String description;// 城市描述

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getEnName() {
		return this.enName;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionCode() {
		return this.regionCode;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentId() {
		return this.parentId;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public String getImageLogo() {
		return this.imageLogo;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return this.quantity;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}

	public boolean getIsUse() {
		return this.isUse;
	}

	public void setMore1(String more1) {
		this.more1 = more1;
	}

	public String getMore1() {
		return this.more1;
	}

	public void setMore2(int more2) {
		this.more2 = more2;
	}

	public int getMore2() {
		return this.more2;
	}

	public void setMore3(String more3) {
		this.more3 = more3;
	}

	public String getMore3() {
		return this.more3;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

}
