/*
 * Bean for one order in the user's order list, made Parcelable so it can be carried in Intent
 * extras and fragment arguments. writeToParcel writes the twelve fields in declaration order. The
 * private Parcel constructor, called through CREATOR when the platform rebuilds the object, reads
 * them back in exactly that order. The two sequences must stay in step, because Parcel data
 * carries no field names and a mismatch shifts every later field. The remaining methods are plain
 * accessors.
 */
package com.solrovia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 我的订单中的一项；Parcelable，放入各订单页的参数和订单详情的 Intent
 */
public class MyOrderInfo implements Parcelable {
	private int orderId;
	private String orderCode;
	private String orderStatus; // un_audit 待付款，wait_ship 已付款，refund 退款中，refund_success 已退款，canceled 已取消
	private String productNames;
	private String productImage;
	private int productNum;
	private double totalFee;
	private double adjustFee; // 调价，不为 0 时不能使用红包
	private String deliveryDate; // yyyy-MM-dd
	private String receiverName;
	private String receiverMobile;
	private String saleName; // 使用凭证图片

	/**
	 * Public no-argument constructor for building instances outside of parcelling; unparcelling
	 * uses the private one.
	 */
	public MyOrderInfo() {
	}

	/**
	 * Reads in the same order that writeToParcel writes, so a new field must be added at the same
	 * position in both methods.
	 */
	private MyOrderInfo(Parcel in) {
		orderId = in.readInt();
		// readString returns null where null was written, so absent strings survive the round trip
		// as null.
		orderCode = in.readString();
		orderStatus = in.readString();
		productNames = in.readString();
		productImage = in.readString();
		productNum = in.readInt();
		totalFee = in.readDouble();
		adjustFee = in.readDouble();
		deliveryDate = in.readString();
		receiverName = in.readString();
		receiverMobile = in.readString();
		saleName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderId);
		dest.writeString(orderCode);
		dest.writeString(orderStatus);
		dest.writeString(productNames);
		dest.writeString(productImage);
		dest.writeInt(productNum);
		dest.writeDouble(totalFee);
		dest.writeDouble(adjustFee);
		dest.writeString(deliveryDate);
		dest.writeString(receiverName);
		dest.writeString(receiverMobile);
		dest.writeString(saleName);
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	public static final Parcelable.Creator<MyOrderInfo> CREATOR = new Parcelable.Creator<MyOrderInfo>() {
		@Override
		public MyOrderInfo createFromParcel(Parcel in) {
			return new MyOrderInfo(in);
		}

		@Override
		public MyOrderInfo[] newArray(int size) {
			// Used when the platform unparcels arrays; it returns an array of nulls for the caller
			// to fill.
			return new MyOrderInfo[size];
		}
	};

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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public double getAdjustFee() {
		return adjustFee;
	}

	public void setAdjustFee(double adjustFee) {
		this.adjustFee = adjustFee;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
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

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}
}
