/*
 * Wraps one static AsyncHttpClient, built once when the class loads, behind static get and post
 * helpers, so every request shares its configuration.
 */
package com.solrovia.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 全局唯一的网络请求客户端
 */
public class HttpUtils {

	private static final AsyncHttpClient client = createClient();

	private static AsyncHttpClient createClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 设置了JVM代理时，所有请求都走该代理
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// Both system properties must be present and non-empty for the proxy to be set. They are
		// read only once, so later changes have no effect.
		if (host != null && host.length() > 0 && port != null && port.length() > 0) {
			client.setProxy(host, Integer.parseInt(port));
		}
		return client;
	}

	public static void get(String url, ResponseHandlerInterface responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.get(url, params, responseHandler);
	}

	/** 参数放在请求体中，密码等不出现在URL里 */
	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.post(url, params, responseHandler);
	}
}
