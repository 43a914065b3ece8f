/*
 * Offers two shared loggers with fixed tags that write info or error lines to Logcat. Messages
 * pass through String.valueOf, so null is logged as the text null.
 */
package com.solrovia.utils;

import android.util.Log;

/**
 * 日志输出，kLog()、jLog()各用一个tag
 */
public class MyLogger {

	private static final MyLogger kLogger = new MyLogger("kLog");
	private static final MyLogger jLogger = new MyLogger("jLog");

	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger kLog() {
		return kLogger;
	}

	public static MyLogger jLog() {
		return jLogger;
	}

	public void i(Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
