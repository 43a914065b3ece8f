/*
 * Sends an order-confirmation request for one product and, when the server reports success, opens
 * the payment screen with the returned receipt. getOrder builds the request body from the product
 * id in the caller's bundle and the receiver details saved in shared preferences. The asynchronous
 * reply writes its result back into that same bundle before starting PayActivity from the given
 * activity.
 */
package com.solrovia.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.activity.PayActivity;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.OrderInfo;
import com.solrovia.entity.OrderOption;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.SPUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderHelp {

	/**
	 * Every request sends this same delivery date.
	 */
	private static final String DELIVERYDATE="2099-11-11";
	/**
	 * The response uses this call's own bundle and activity; nothing keeps the activity after
	 * the reply.
	 */
	public static void getOrder(final Bundle bundle,final BaseActivity context)
	{
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setDeliveryDate(DELIVERYDATE);
		// Bundle.getInt yields 0 when "productId" is absent, and that 0 is sent as the id.
		orderInfo.setId(bundle.getInt("productId"));
		ArrayList<OrderOption> orderOptions = new ArrayList<OrderOption>();
		orderInfo.setOptions(orderOptions);
		// Missing preferences fall back to empty strings, so the request is still sent with blank
		// receiver details.
		orderInfo.setReceiverEmail((String)SPUtils.get(context, "email",""));
		orderInfo.setOrderRemark("");
		orderInfo.setReceiverMobile((String)SPUtils.get(context, "mobile", ""));
		orderInfo.setReceiverName((String)SPUtils.get(context, "userName", ""));

		String jsondata = JSON.toJSONString(orderInfo);
		RequestParams params = new RequestParams();

		// The whole order goes as one JSON string in the "jsondata" parameter, next to the stored
		// appToken.
		params.put("jsondata", jsondata);
		params.put("appToken",(String)SPUtils.get(context, "appToken",""));

		HttpUtils.get("https://www.trip.example/site_two/app/order/confirm", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());

						// Only a reply that FastJsonUtil counts as successful opens the pay
						// screen; any other reply, and any failure callback, leaves the current
						// screen as it is.
						if (FastJsonUtil.isSuccess(response)) {
							OrderReceipt orderReceipt = FastJsonUtil.parseObject(response, OrderReceipt.class);

							bundle.putSerializable("payInfo", orderReceipt);
							context.showActivity(context, PayActivity.class,
									bundle);

						}
					}

				});

	
	}
}
