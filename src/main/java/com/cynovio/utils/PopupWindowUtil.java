/*
 * Dismisses a popup only when it is non-null and showing.
 */
package com.cynovio.utils;

import android.widget.PopupWindow;

public class PopupWindowUtil {

	public static void dismiss(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
