/*
 * Formats dates as yyyy-MM-dd and reads today's year, month and day from a default-zone Calendar.
 */
package com.solrovia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 请求参数用的日期，yyyy-MM-dd
	 */
	public static String format(Date date) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
	}

	/**
	 * 订单出行日期，yyyy-MM-dd(使用凭证页按此格式解析)
	 */
	public static String formatOrderTime(Date date) {
		return format(date);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，从0开始(与DatePicker一致)
	 */
	public static int getCurrentMonth() {
		// January is 0, so add 1 before showing the month as text.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 当前时间毫秒数 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
