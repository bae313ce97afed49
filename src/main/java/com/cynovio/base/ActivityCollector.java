/*
 * Keeps a static registry of activities keyed by tag so they can all be finished at once; adding
 * again with the same tag replaces the earlier activity.
 */
package com.cynovio.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity管理器: 按TAG登记Activity, 退出应用时全部关闭
 */
public final class ActivityCollector {

	private static final Map<String, Activity> mActivitys = new LinkedHashMap<String, Activity>();

	private ActivityCollector() {
	}

	public static synchronized void addActivity(String tag, Activity activity) {
		mActivitys.put(tag, activity);
	}

	public static synchronized void removeActivity(String tag) {
		mActivitys.remove(tag);
	}

	/**
	 * 关闭所有登记的Activity
	 */
	public static synchronized void finishAllActivity() {
		// Loops over a copy of the values and skips activities already finishing, then empties the
		// registry.
		for (Activity activity : new ArrayList<Activity>(mActivitys.values())) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivitys.clear();
	}
}
