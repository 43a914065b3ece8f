/*
 * Serializable bean pairing a category id with its name, so it can be passed in Intent extras.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * @Description: 子类别（CityCata.childCatas 的元素）；CateActivity 也手工构建“所有”一项
 */
public class ChildCata implements Serializable {
	private static final long serialVersionUID = 2297136028469913415L;
	private int cateId;
	private String cateName;

	/**
	 * fastjson 解析时使用。
	 */
	public ChildCata() {
	}

	/**
	 * Convenience constructor for building an entry by hand instead of through parsing.
	 */
	public ChildCata(int cateId, String cateName) {
		this.cateId = cateId;
		this.cateName = cateName;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
}
