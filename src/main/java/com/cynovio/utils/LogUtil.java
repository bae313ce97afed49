/*
 * Thin wrapper over android.util.Log that writes nothing in release mode; the methods without a
 * tag argument use the tag cynovio.
 */
package com.cynovio.utils;

import android.util.Log;

import com.cynovio.GlobalConfig;

/**
 * 日志, 上线模式下不输出
 */
public class LogUtil {

	private static final String TAG = "cynovio";
	/**
	 * Read once when the class loads, so a later mode change has no effect.
	 */
	private static final boolean LOG = !GlobalConfig.isReleaseMode();

	public static void d(String tag, String msg) {
		if (LOG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void other(String msg) {
		if (LOG) {
			Log.i(TAG, msg);
		}
	}

	public static void json(String msg) {
		d(TAG, msg);
	}
}
