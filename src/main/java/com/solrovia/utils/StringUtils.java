/*
 * Formats numbers to two decimals, strips text down to Chinese characters, and converts gender
 * codes to labels and back.
 */
package com.solrovia.utils;

import java.text.DecimalFormat;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * 保留两位小数
	 */
	public static String getTwodec(double value) {
		// DecimalFormat rounds half-even by default, so 0.125 gives 0.12 and 3 gives 3.00.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 只保留其中的汉字，如"澳大利亚Australia"得到"澳大利亚"
	 */
	public static String getChineseChar(String str) {
		return str.replaceAll("[^\\u4e00-\\u9fa5]", "");
	}

	/**
	 * 性别编号转文字：1男 0女 其他保密
	 */
	public static String getFax(int fax) {
		if (fax == 1) {
			return "男";
		} else if (fax == 0) {
			return "女";
		}
		return "保密";
	}

	/**
	 * 性别文字转编号：男1 女0 其他(保密)2
	 */
	public static int getFaxId(String fax) {
		if ("男".equals(fax)) {
			return 1;
		} else if ("女".equals(fax)) {
			return 0;
		}
		return 2;
	}
}
