/*
 * Serializable holder for one product's detail data: name, category, logo, four text slots,
 * remark, audio and video links, purchase and retail prices, an image list, related products with
 * their id string, summary, number, tag list, phone, and sale and pay flags. Each getter returns
 * the stored value or list itself and each setter replaces it, with no validation or copying.
 */
package com.solrovia.entity;

import java.io.Serializable;
import java.util.List;

public class FunPlay implements Serializable {
	/**
	 * Changing this value makes previously serialized FunPlay data fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6934463612213405013L;
	private int id;
	private String productName;// 产品名称
	private int rootCate;// 所属类别
	private String imageLogo;// 图片logo
	private String content1;// 航班号
	private String content2;// 乘坐时间
	private String content3;// 飞行须知
	private String address;// 备注
	private String content4;// 消费提示
	private String mp3Url; // 音频
	private double intoPrice; // 进货价
	/**
	 * Both prices default to 0.0 and are set independently; no relation between them is enforced.
	 */
	private double retailPrice; // 零售价
	/**
	 * RecPro implements Serializable, so these elements can be written with the object. The list
	 * itself must also be a serializable implementation, as ArrayList is.
	 */
	private List<RecPro> refProducts;// 推荐
	/**
	 * List getters return the live list, so a caller that adds or removes images changes this
	 * object; the lists stay null until set.
	 */
	private List<String> images;// 图片
	private String mp4Url;// 视频
	/**
	 * Plain string kept next to refProducts. Nothing in this class keeps the two in step, so
	 * setting one leaves the other unchanged.
	 */
	private String refIds;
	private String productProfile;// 产品摘要
	private String productNumber;// 产品编号
	private List<String> productIcons; // 自由行标签
	private String telPhone; // 电话
	private int isSale;
	/**
	 * isSale and immPay are ints that default to 0, with no range check here.
	 */
	private int immPay;

	
	public double getRetailPrice() {
		return retailPrice;
	}

	public int getImmPay() {
		return immPay;
	}

	public void setImmPay(int immPay) {
		this.immPay = immPay;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public List<String> getProductIcons() {
		return productIcons;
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

	public void setProductIcons(List<String> productIcons) {
		this.productIcons = productIcons;
	}

	public String getProductProfile() {
		return productProfile;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public void setProductProfile(String productProfile) {
		this.productProfile = productProfile;
	}

	public List<RecPro> getRefProducts() {
		return refProducts;
	}

	public void setRefProducts(List<RecPro> refProducts) {
		this.refProducts = refProducts;
	}

	public String getRefIds() {
		return refIds;
	}

	public void setRefIds(String refIds) {
		this.refIds = refIds;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public double getIntoPrice() {
		return intoPrice;
	}

	public void setIntoPrice(double intoPrice) {
		this.intoPrice = intoPrice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRootCate() {
		return rootCate;
	}

	public void setRootCate(int rootCate) {
		this.rootCate = rootCate;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent4() {
		return content4;
	}

	public void setContent4(String content4) {
		this.content4 = content4;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
