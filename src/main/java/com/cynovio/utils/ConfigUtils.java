/*
 * Reads and writes string and boolean settings in one preferences file named config.
 */
package com.cynovio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置, 保存在私有的 SharedPreferences 中
 */
public class ConfigUtils {

	private static final String NAME = "config";

	private static SharedPreferences getPreferences(Context c) {
		// MODE_PRIVATE keeps the file readable by this app only.
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context c, String key, String defValue) {
		return getPreferences(c).getString(key, defValue);
	}

	public static void putString(Context c, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		getPreferences(c).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context c, String key, boolean defValue) {
		return getPreferences(c).getBoolean(key, defValue);
	}

	public static void putBoolean(Context c, String key, boolean value) {
		getPreferences(c).edit().putBoolean(key, value).commit();
	}
}
