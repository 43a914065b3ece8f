/*
 * Builds image URLs from file names, and page URLs that carry the stored appToken as a query
 * parameter.
 */
package com.solrovia.utils;

import android.content.Context;

/**
 * 接口地址拼接
 */
public class UrlUtil {

	private static final String IMAGE_BASE = "http://api.example/qzy_two/resources/admin/store/";
	private static final String APP_BASE = "https://www.travelmate.example/app/";

	/**
	 * 图片地址：完整地址原样返回，文件名拼上图片服务器路径
	 */
	public static String getImageUrl(String name) {
		// startsWith("http") also matches https addresses, which are returned unchanged.
		if (name != null && name.startsWith("http")) {
			return name;
		}
		return IMAGE_BASE + name;
	}

	/** 我的订单 */
	public static String getMyOrderUrl(Context context) {
		// The token must be stored as a String. When it is absent, the empty default leaves
		// appToken= with no value.
		return APP_BASE + "order/my-orders?appToken=" + SPUtils.get(context, "appToken", "");
	}

	/** 使用凭证 */
	public static String getUseVidenceUrl(Context context) {
		return APP_BASE + "order/use-vidence?appToken=" + SPUtils.get(context, "appToken", "");
	}

	/**
	 * 添加/修改旅客，参数以RequestParams(jsondata)另传
	 */
	public static String getAddTravel(String jsondata, String appToken) {
		return APP_BASE + "cus/add-travel?appToken=" + appToken;
	}
}
