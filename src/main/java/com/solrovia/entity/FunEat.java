/*
 * Bean for an eat-or-buy product's detail. It holds a name, two prices, three text blocks, a logo,
 * image lists, nested FunEatRefImages entries, two integer flags and a phone number. It has no
 * logic: every field is read and written through plain accessors.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 吃/买 产品详情（product/detail）
 */
public class FunEat {
	private int id;
	private String productName;
	private double retailPrice; // 零售价
	private double intoPrice; // 进货价
	private String content1; // 推荐
	private String content2; // 详情
	/**
	 * Holds HTML markup, so displaying it needs an HTML-aware view or conversion rather than plain
	 * text.
	 */
	private String content3; // 特价说明（HTML）
	private String imageLogo;
	/**
	 * List fields stay null until set, so readers need to handle null as well as empty lists.
	 */
	private List<String> images; // 图片
	private List<FunEatRefImages> recImages; // 推荐图文
	private List<String> menuImages; // 菜单图片
	/**
	 * An absent value leaves the int at 0, which differs from the 1 noted here.
	 */
	private int immPay; // 1 立即支付
	private int isSale; // 1 可预订
	private String telPhone; // 订票热线

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public double getIntoPrice() {
		return intoPrice;
	}

	public void setIntoPrice(double intoPrice) {
		this.intoPrice = intoPrice;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getContent3() {
		return content3;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<FunEatRefImages> getRecImages() {
		return recImages;
	}

	public void setRecImages(List<FunEatRefImages> recImages) {
		this.recImages = recImages;
	}

	public List<String> getMenuImages() {
		return menuImages;
	}

	public void setMenuImages(List<String> menuImages) {
		this.menuImages = menuImages;
	}

	public int getImmPay() {
		return immPay;
	}

	public void setImmPay(int immPay) {
		this.immPay = immPay;
	}

	public int getIsSale() {
		return isSale;
	}

	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
}
