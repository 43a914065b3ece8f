/*
 * Converts dp to pixels, rounding to the nearest whole pixel: 15 dp at density 1.5 is 22.5 plus
 * 0.5, which gives 23.
 */
package com.solrovia.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	/** dp转px */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
