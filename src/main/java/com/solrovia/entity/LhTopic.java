/*
 * Bean for one hot topic on the home page: an integer id and a logo image, with plain accessors.
 */
package com.solrovia.entity;

/**
 * @Description: 首页热门专题（FunSY.topics 的元素）
 */
public class LhTopic {
	private int id; // 专题id，作为 HuoDongActivity 的 productId
	private String imagesLogo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagesLogo() {
		return imagesLogo;
	}

	public void setImagesLogo(String imagesLogo) {
		this.imagesLogo = imagesLogo;
	}
}
