/*
 * Serializable summary of one product with id, name, logo, retail and purchase prices, first-level
 * category and profile text, read and written through plain accessors.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * 
  * @ClassName: GoMustPro 
  * @Description: 城市必逛产品或为你安排类别
  * @Title: GoMustPro.java
 */
public class GoMustPro implements Serializable {
	/**
	 * Changing this value breaks reading GoMustPro objects serialized before the change.
	 */
	private static final long serialVersionUID = -8107159961563726500L;
	private int id;
	private String productName; // 景区名称
	private String imageLogo;
	private double retailPrice;// 门市价
	/**
	 * Both prices are doubles that default to 0.0; nothing ties intoPrice to retailPrice.
	 */
	private double intoPrice;// 进入价格
	private int rootCate;// 一级分类
	/**
	 * Unlike RecPro and FunPlay, which use productProfile, this field and its accessors
	 * getProduct_profile and setProduct_profile keep the underscore.
	 */
	private String product_profile;
	
	public int getRootCate() {
		return rootCate;
	}

	public void setRootCate(int rootCate) {
		this.rootCate = rootCate;
	}

	public String getProduct_profile() {
		return product_profile;
	}

	public void setProduct_profile(String product_profile) {
		this.product_profile = product_profile;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getIntoPrice() {
		return intoPrice;
	}

	public void setIntoPrice(double intoPrice) {
		this.intoPrice = intoPrice;
	}
	
}
