/*
 * Forwards to View.findViewById on the given parent, which must not be null.
 */
package com.cynovio.utils;

import android.view.View;

public class ViewUtils {

	public static View findViewById(View parent, int id) {
		return parent.findViewById(id);
	}
}
