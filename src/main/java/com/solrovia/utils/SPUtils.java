/*
 * Reads and writes String or Boolean values in one private preferences file, choosing the typed
 * accessor from the runtime type of the value or the default.
 */
package com.solrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，值为String或Boolean，类型由默认值/写入值决定
 */
public class SPUtils {

	/** 保存在手机里面的文件名 */
	private static final String FILE_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// Any value that is not a Boolean must be a String or null, or this cast throws
			// ClassCastException.
			editor.putString(key, (String) object);
		}
		// commit writes synchronously before it returns.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static void clear(Context context) {
		getSp(context).edit().clear().commit();
	}
}
