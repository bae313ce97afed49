/*
 * Small helpers for fragment strings, back navigation, version comparison and request headers. The
 * back-navigation calls hand off to FragmentUtil and the version lookup to AppTools.
 */
package com.daltalia.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daltalia.interfaces.OnBackUpdatData;
import com.cynovio.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * fragment 已经脱离 activity 时从 Application 取字符串
	 */
	public static String getString(Fragment fragment, int resId) {
		// fragment.getString needs a host, and fails once the fragment is detached, so the
		// application context supplies the string instead.
		return fragment.isAdded() ? fragment.getString(resId) : BaseApplication.getApplication().getString(resId);
	}

	/**
	 * 返回上一页
	 */
	public static void popBackStack(FragmentActivity activity) {
		FragmentUtil.popBackStack(activity);
	}

	/**
	 * 返回上一页并移除 fragment
	 */
	public static void popBackStackAndRemoveFragment(FragmentActivity activity, Fragment fragment) {
		FragmentUtil.popBackStackAndRemove(activity, fragment);
	}

	/**
	 * 通知上一个页面更新, backUpdatData 可以为 null
	 */
	public static void updata(OnBackUpdatData backUpdatData) {
		if (backUpdatData != null) {
			backUpdatData.updata();
		}
	}

	/**
	 * 比较版本号, 如 1.0.10 与 1.0.9
	 *
	 * @return 大于0: version1 较新; 0: 相同; 小于0: version2 较新
	 */
	public static int compareVersion(String version1, String version2) {
		// split takes a regex, so the dot is escaped. For example, "1.0.10" gives [1, 0, 10].
		String[] v1 = version1.split("\\.");
		String[] v2 = version2.split("\\.");
		for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
			// Missing segments count as 0, so 1.0 equals 1.0.0, and a non-numeric segment throws
			// NumberFormatException. Example: 1.0.10 against 1.0.9 first differs at index 2 and
			// returns 10 - 9 = 1.
			int n1 = i < v1.length ? Integer.parseInt(v1[i]) : 0;
			int n2 = i < v2.length ? Integer.parseInt(v2[i]) : 0;
			if (n1 != n2) {
				return n1 - n2;
			}
		}
		return 0;
	}

	public static String getVersionName(Context context) {
		return AppTools.getAppVersionName(context);
	}

	/**
	 * 请求头, 与 JsonUtil 添加的相同
	 */
	public static Map<String, String> getRequseHead() {
		Map<String, String> head = new HashMap<String, String>();
		head.put("Authorization", "Bearer " + UserDataUtils.getToken());
		return head;
	}
}
