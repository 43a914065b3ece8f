/*
 * Holds the result of confirming an order (id, code, total fee, product names and quantity) as a
 * plain bean. It is Serializable, so it can be carried inside other serialized data.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * @Description: 下单结果（order/confirm），以 Serializable 放入 payInfo
 */
public class OrderReceipt implements Serializable {
	/**
	 * A fixed serial version lets instances serialized earlier still deserialize after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 7523181164390511730L;
	private int orderId;
	private String orderCode; // 订单编号
	private double totalFee; // 订单总额
	private String productNames;
	private int productNum; // 数量

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
}
