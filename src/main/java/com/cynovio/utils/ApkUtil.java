/*
 * Package helpers that start the system installer for an APK file and read this app's version name
 * and code.
 */
package com.cynovio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cynovio.bitmaploader.bitmap.BitmapDiskLruCache;

import java.io.File;

public class ApkUtil {

	/**
	 * 安装apk
	 */
	public static void instatllApk(Context context, String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string when the package info cannot be found.
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		return BitmapDiskLruCache.getAppVersion(context);
	}
}
