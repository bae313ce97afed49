/*
 * Shows and hides the soft keyboard through InputMethodManager, and keeps a static flag that
 * forceShowKeyboard sets.
 */
package com.cynovio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodKeyboardUtils {

	public enum InputState {
		True, False
	}

	/**
	 * forceShowKeyboard sets this to True; only setmInputState sets it back, not
	 * forceHideKeyboard.
	 */
	private static InputState mInputState = InputState.False;

	/**
	 * 软键盘是否打开: 强制打开过或输入法处于活动状态
	 */
	public static boolean getInputStatus(Activity activity) {
		// Once the flag is True, this returns true whatever the keyboard's actual state.
		return mInputState == InputState.True || getManager(activity).isActive();
	}

	public static void setmInputState(InputState state) {
		mInputState = state;
	}

	public static void forceHideKeyboard(Context context, View view) {
		getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void forceShowKeyboard(Context context, View view) {
		getManager(context).showSoftInput(view, InputMethodManager.SHOW_FORCED);
		mInputState = InputState.True;
	}

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
