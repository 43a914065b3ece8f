/*
 * Bean for an order being placed: product id, date, chosen OrderOption entries, a remark, a
 * contact name, two mobile numbers, an email and traveller ids. It carries no logic. When it is
 * turned into JSON, its getters define the emitted property names, so renaming a getter such as
 * getForeign_mobile changes the submitted key.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 下单信息，以 JSON.toJSONString 序列化后作为 jsondata 提交
 */
public class OrderInfo {
	private int id; // 产品id
	private String deliveryDate;
	private List<OrderOption> options; // 所选套餐
	private String orderRemark;
	private String receiverName;
	private String receiverMobile;
	private String foreign_mobile; // 境外手机号
	private String receiverEmail;
	/**
	 * Boxed Integer ids, so the list serializes as a JSON array of numbers such as [3,7].
	 */
	private List<Integer> travelIds; // 出行人id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public List<OrderOption> getOptions() {
		return options;
	}

	public void setOptions(List<OrderOption> options) {
		this.options = options;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getForeign_mobile() {
		return foreign_mobile;
	}

	public void setForeign_mobile(String foreign_mobile) {
		this.foreign_mobile = foreign_mobile;
	}

	public String getReceiverEmail() {
		return receiverEmail;
	}

	public void setReceiverEmail(String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}

	public List<Integer> getTravelIds() {
		return travelIds;
	}

	public void setTravelIds(List<Integer> travelIds) {
		this.travelIds = travelIds;
	}
}
