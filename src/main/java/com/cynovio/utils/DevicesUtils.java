/*
 * Returns a device identifier, falling back from the telephony ID to ANDROID_ID.
 */
package com.cynovio.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DevicesUtils {

	/**
	 * 设备号: IMEI, 取不到时用 ANDROID_ID, 都没有时为空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// Throws SecurityException without the phone-state permission, and may also return
			// null.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id != null ? id : "";
	}
}
