/*
 * Bean for one favourited product: id, name, the image held in more1 and the top-level category
 * held in more3, exposed through plain getters and setters with no logic.
 */
package com.solrovia.entity;

/**
 * @Description: 我的收藏中的一项（cus/my-collect）
 */
public class CollectionPro {
	private int productId;
	private String productName;
	private String more1; // 产品图片
	private int more3; // 产品一级分类，作为 product_cate

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getMore1() {
		return more1;
	}

	public void setMore1(String more1) {
		this.more1 = more1;
	}

	public int getMore3() {
		return more3;
	}

	public void setMore3(int more3) {
		this.more3 = more3;
	}
}
