/*
 * Builds a plain-text send intent from a stored title, content and link, and shows the system
 * chooser from the stored activity.
 */
package com.solrovia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统分享
 */
public class ShareUtils {

	private Activity activity;
	private String content;
	private String title;
	private String targetUrl;

	/**
	 * @param content   分享的正文
	 * @param title     标题
	 * @param targetUrl 链接
	 * @param image     未使用（调用处一律传null）
	 */
	public ShareUtils(Activity activity, String content, String title, String targetUrl, Uri image) {
		this.activity = activity;
		this.content = content;
		this.title = title;
		this.targetUrl = targetUrl;
	}

	/**
	 * 弹出分享方式选择
	 */
	public void shareMore() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + targetUrl);
		// The body is the content, a newline, then the link. Calling this after Destroy fails,
		// because activity is null by then.
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 页面销毁时释放引用
	 */
	public void Destroy() {
		activity = null;
	}
}
