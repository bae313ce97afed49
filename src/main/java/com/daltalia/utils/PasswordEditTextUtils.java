/*
 * Switches an EditText between showing its text and masking it.
 */
package com.daltalia.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public final class PasswordEditTextUtils {

	private PasswordEditTextUtils() {
	}

	/**
	 * 切换密码明文/密文显示, 光标保持在末尾
	 */
	public static void onChageShowWay(EditText editText, boolean isShow) {
		editText.setTransformationMethod(isShow ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Puts the cursor after the last character, so typing continues at the end after the
		// switch.
		editText.setSelection(editText.getText().length());
	}
}
