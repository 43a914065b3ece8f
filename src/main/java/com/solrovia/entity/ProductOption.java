/*
 * Holds one selectable option for a product on a given date: its id, display name and unit price
 * as a double.
 */
package com.solrovia.entity;

/**
 * @Description: 某日可选的套餐项（成人、儿童...）
 */
public class ProductOption {
	private int id;
	private String name;
	private double price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
