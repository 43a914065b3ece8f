// A stand-in for the payment service, which can't be had here; it always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付接口的替身: 不会真正付款, 每笔订单都答复"支付未完成"(6001)。
 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param orderInfo 订单信息
	 * @param showLoading 是否显示等待(替身没有界面)
	 * @return resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo, boolean showLoading) {
		System.out.println("PayTask(" + activity.getClass().getSimpleName() + ") unpaid: " + orderInfo);
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
