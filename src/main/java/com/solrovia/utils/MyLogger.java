package com.solrovia.utils;

import android.util.Log;

/**
 * 日志输出，kLog()、jLog()各用一个tag
 */
public class MyLogger {

	private static MyLogger kLogger;
	private static MyLogger jLogger;

	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger kLog() {
		if (kLogger == null) {
			kLogger = new MyLogger("kLog");
		}
		return kLogger;
	}

	public static MyLogger jLog() {
		if (jLogger == null) {
			jLogger = new MyLogger("jLog");
		}
		return jLogger;
	}

	public void i(Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
