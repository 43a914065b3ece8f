/*
 * Bean for one day's price data: the date, its status text and a list of option groups, each group
 * wrapping a list of ProductOption. The nested static class only mirrors that two-level nesting. A
 * reader therefore reaches the options through
 * getProductOptionGroups().get(i).getProductOptions().
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 某日的价格与状态（product/day-price）
 */
public class DatePrice {
	private String date; // yyyy-MM-dd
	private String status; // Available 可预订
	private List<ProductOptionGroup> productOptionGroups;

	/**
	 * 一组套餐项；DataActivity 只读第一组。
	 */
	public static class ProductOptionGroup {
		private List<ProductOption> productOptions;

		public List<ProductOption> getProductOptions() {
			return productOptions;
		}

		public void setProductOptions(List<ProductOption> productOptions) {
			this.productOptions = productOptions;
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ProductOptionGroup> getProductOptionGroups() {
		return productOptionGroups;
	}

	public void setProductOptionGroups(List<ProductOptionGroup> productOptionGroups) {
		this.productOptionGroups = productOptionGroups;
	}
}
