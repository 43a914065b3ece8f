/*
 * Bean for one recommended item on the home page: the product id, image, keyword, title, website
 * text and a price. Each has a plain getter and setter, and the class contains no logic.
 */
package com.solrovia.entity;

/**
 * @Description: 首页必走推荐（FunSY.home_product 的元素）
 */
public class LhRecInfo {
	private int recRefinfoId; // 产品id
	private String recImg;
	private String recKeyword;
	private String recTitle;
	private String recWebsite;
	private double intoPrice;

	public int getRecRefinfoId() {
		return recRefinfoId;
	}

	public void setRecRefinfoId(int recRefinfoId) {
		this.recRefinfoId = recRefinfoId;
	}

	public String getRecImg() {
		return recImg;
	}

	public void setRecImg(String recImg) {
		this.recImg = recImg;
	}

	public String getRecKeyword() {
		return recKeyword;
	}

	public void setRecKeyword(String recKeyword) {
		this.recKeyword = recKeyword;
	}

	public String getRecTitle() {
		return recTitle;
	}

	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}

	public String getRecWebsite() {
		return recWebsite;
	}

	public void setRecWebsite(String recWebsite) {
		this.recWebsite = recWebsite;
	}

	public double getIntoPrice() {
		return intoPrice;
	}

	public void setIntoPrice(double intoPrice) {
		this.intoPrice = intoPrice;
	}
}
