/*
 * Bean holding the image of one home-page carousel slide.
 */
package com.solrovia.entity;

/**
 * @Description: 首页轮播图（FunSY.mobile_hp_lunbo 的元素）
 */
public class LhAdvertise {
	private String advImg;

	public String getAdvImg() {
		return advImg;
	}

	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}
}
