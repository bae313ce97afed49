/*
 * Reports whether the active network is connected, and shows a toast when it is not.
 */
package com.cynovio.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynovio.utils.ToastUtil;

public class Internal {

	/**
	 * 网络是否连接; 未连接且 toastMsgIfNot 不为 null 时提示该消息
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected(Context context, String toastMsgIfNot) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (!connected && toastMsgIfNot != null) {
			ToastUtil.shortToast(context, toastMsgIfNot);
		}
		return connected;
	}
}
