/*
 * Coupon bean with an id, amount, description, expiry text and status, exposed through plain
 * getters and setters. Being Serializable lets it travel inside an Intent or Bundle. The fixed
 * serialVersionUID keeps serialized forms compatible as long as the fields stay the same.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * @Description: 红包（优惠券）；作为 Serializable extra 从 BonusActivity 传回 PayActivity
 */
public class Bonus implements Serializable {
	private static final long serialVersionUID = 4410239787519200581L;
	private int id; // 作为 couponId 提交
	private double amount; // 金额
	private String couponContent; // 红包说明
	private String expireTime; // 到期时间，至少10位 yyyy-MM-dd...
	private int status; // 0 可用，1 已使用，2 已过期/作废

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCouponContent() {
		return couponContent;
	}

	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
