/*
 * Checks phone numbers and email addresses against precompiled whole-string patterns; a null
 * argument makes matcher throw NullPointerException.
 */
package com.solrovia.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckString {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Needs at least one dot after the @, so an address ending in a bare host fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 大陆手机号：1开头，第二位3-9，共11位
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return PHONE.matcher(phone).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
