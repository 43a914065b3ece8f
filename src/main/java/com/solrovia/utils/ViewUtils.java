/*
 * Rejects repeated clicks using one static timestamp shared by every caller, so a click anywhere
 * within 800 ms of the last accepted one returns true.
 */
package com.solrovia.utils;

/**
 * 防止按钮连续点击
 */
public class ViewUtils {

	private static final long INTERVAL = 800;
	private static long lastClickTime;

	/**
	 * 距上次点击不足800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
