/*
 * Reads and writes string and int values in the private preferences file named config. Writes use
 * commit, which saves synchronously on the calling thread. Reads return null for a missing string
 * and defValue for a missing int.
 */
package com.daltalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与 ConfigUtils 使用同一个配置文件
 */
public final class SharedPreferencesUtils {

	private SharedPreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every method opens the file by the same name, so values written here can be read by any
		// other code that uses the config file.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void InsertStringToSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void InsertIntegerToSharedPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过返回 null
	 */
	public static String getStringFromSharedPreferences(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static int getIntegerFromSharedPreferences(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}
}
