/*
 * Holds the fields of one product: name, base price, category, logo, address, four text slots,
 * ticket and refund details, hotline, summary, recommendation and sale flags, origin, city, number
 * and area. It has no behaviour beyond getters and setters that store and return each value as
 * given, and the accessors are not in field order.
 */
package com.solrovia.entity;

public class FunGo {
	
	/**
	 * The primitive fields id, rootCate, immPay, more3, isRecommend and isSale read 0, and
	 * intoPrice reads 0.0, until set. A stored 0 therefore cannot be told apart from an unset
	 * field.
	 */
	private int id; //自增设置Id
	private String productName; //产品名称
	private double intoPrice; //底价
	private int rootCate; //所属类别
	private String imageLogo; //图片logo
	private String address; //游玩地址
	/**
	 * content1 to content4 are generic text slots with no fixed meaning in the code, and FunPlay
	 * uses the same names for other data. Check each class's field notes before mapping one to
	 * another.
	 */
	private String content1; //活动须知
	private String content2; //开放时间
	private String content3; //紧急联系方式
	private String content4; //费用提示
	private String more1; //景区门票
	/**
	 * Kept as an int rather than a boolean, so any value can be stored; nothing here limits it to
	 * 0 or 1.
	 */
	private int immPay; //是否立即支付（存储布尔类型）
	private String more2; //是否退款说明（部分退款，全部退款）
	/**
	 * more3 is an int while more1 and more2 are Strings, so the setters for the three take
	 * different types.
	 */
	private int more3; //退款的提前时间
	private String telPhone; //订票热线
	private String productProfile; //产品摘要
	private int isRecommend; //是否推荐
	private String productFrom; //产品来源
	private String cityName; //城市名称
	private String productNumber; //产品编号
	private String countryName;//区域名称
	/**
	 * Has no note; like isRecommend, it is an int with no range enforced here.
	 */
	private int isSale;
	public String getMore1() {
		return more1;
	}
	public void setMore1(String more1) {
		this.more1 = more1;
	}
	public int getImmPay() {
		return immPay;
	}
	public void setImmPay(int immPay) {
		this.immPay = immPay;
	}
	public String getMore2() {
		return more2;
	}
	public void setMore2(String more2) {
		this.more2 = more2;
	}
	public int getIsSale() {
		return isSale;
	}
	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public int getMore3() {
		return more3;
	}
	public void setMore3(int more3) {
		this.more3 = more3;
	}
	public String getCityName() {
		return cityName;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getProductFrom() {
		return productFrom;
	}
	public void setProductFrom(String productFrom) {
		this.productFrom = productFrom;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public String getProductProfile() {
		return productProfile;
	}
	public void setProductProfile(String productProfile) {
		this.productProfile = productProfile;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getContent4() {
		return content4;
	}
	public void setContent4(String content4) {
		this.content4 = content4;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
