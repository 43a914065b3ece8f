/*
 * Carries a city category's child categories and GoMustPro products as two lists. The getters hand
 * back the stored lists themselves, so edits by callers show up here.
 */
package com.solrovia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: CityCata
 * @Description: 城市类别
 * @Title: CityCata.java
 */
public class CityCata implements Serializable {
	private static final long serialVersionUID = 3102136457515138398L;
	private List<ChildCata> ChildCatas;// 子类别
	private List<GoMustPro> products;// 必逛

	public List<ChildCata> getChildCatas() {
		return ChildCatas;
	}

	public void setChildCatas(List<ChildCata> ChildCatas) {
		this.ChildCatas = ChildCatas;
	}

	public List<GoMustPro> getProducts() {
		return products;
	}

	public void setProducts(List<GoMustPro> products) {
		this.products = products;
	}
}
