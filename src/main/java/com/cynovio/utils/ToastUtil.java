/*
 * Shows a short or long toast; longToast follows the same null-context rule as shortToast.
 */
package com.cynovio.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * context 为 null (Fragment 已分离) 时不提示
	 */
	public static void shortToast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void longToast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
