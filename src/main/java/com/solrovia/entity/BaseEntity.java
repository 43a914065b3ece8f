/*
 * Generic response holder whose status code, message and list of items are filled through the
 * setters; T is the element type of that list.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 通用返回体，由 FastJsonUtil.parse 从 code、message、products 填充
 */
public class BaseEntity<T> {
	private int code;
	private String message;
	private List<T> details; // products

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDetails(List<T> details) {
		this.details = details;
	}
}
