/*
 * Reads the app's version name from the package manager, and returns an empty string when the
 * package lookup throws NameNotFoundException.
 */
package com.daltalia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppTools {

	private AppTools() {
	}

	/**
	 * 应用的版本名, 获取失败返回 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
