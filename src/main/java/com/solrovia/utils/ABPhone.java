/*
 * Opens the dialer with the number filled in as a tel: URI; ACTION_DIAL leaves the user to confirm
 * before calling.
 */
package com.solrovia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话
 */
public class ABPhone {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void call(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
}
