/*
 * ActiveAndroid model that stores one product entry as a row of its table, with five annotated
 * columns for summary, name, product id, first category and image path. Equality and hashing use
 * only productId, so two entries for the same product count as duplicates whatever their other
 * columns hold.
 */
package com.solrovia.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "histiry")
public class DBInfo extends Model {
	/**
	 * 产品摘要
	 */
	@Column(name = "ProductProfile")
	String productProfile;
	/**
	 * 产品名
	 */
	@Column(name = "ProductName")
	String productName;
	/**
	 * 产品id
	 */
	@Column(name = "ProductId")
	int productId;
	/**
	 * 第一子类
	 */
	@Column(name = "RootCata")
	int rootCata;
	/**
	 * 产品图片路径
	 */
	@Column(name = "ImageLogo")
	String imageLogo;

	/**
	 * Kept for ActiveAndroid, which creates model objects through a no-argument constructor when
	 * loading rows.
	 */
	public DBInfo() {
		super();
	}

	public String getProductProfile() {
		return productProfile;
	}

	public void setProductProfile(String productProfile) {
		this.productProfile = productProfile;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getRootCata() {
		return rootCata;
	}

	public void setRootCata(int rootCata) {
		this.rootCata = rootCata;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public DBInfo(String productProfile, String productName, int productId,
			int rootCata, String imageLogo) {
		super();
		this.productProfile = productProfile;
		this.productName = productName;
		this.productId = productId;
		this.rootCata = rootCata;
		this.imageLogo = imageLogo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With productId 7 this gives 31 * 1 + 7 = 38; ids near Integer.MAX_VALUE wrap around,
		// which still yields a stable hash.
		result = prime * result + productId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass object never equals a DBInfo even with the same
		// productId.
		if (getClass() != obj.getClass())
			return false;
		DBInfo other = (DBInfo) obj;
		if (productId != other.productId)
			return false;
		return true;
	}

}
