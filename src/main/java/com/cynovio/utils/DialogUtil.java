/*
 * Wraps a given view in a themed, non-cancelable dialog, and dismisses a dialog only if it exists
 * and is showing.
 */
package com.cynovio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cynovio.R;

public class DialogUtil {

	/**
	 * 自定义内容的对话框, 默认不可取消, 由调用者 show
	 */
	public static Dialog showDiyDialog(Context context, View contentView) {
		Dialog dialog = new Dialog(context, R.style.MyDiyDialogTheme);
		dialog.setContentView(contentView);
		// The back key and outside taps will not close it, so code must call dismissDialog.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
