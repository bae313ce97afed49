/*
 * Implements DecodeBitmapCall with a decode that ignores the view and arguments and returns null.
 */
package com.cynovio.bitmaploader.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.cynovio.bitmaploader.interfaces.DecodeBitmapCall;

/**
 * 解码大图的接口实现
 *
 */
public class DecodeBigBitmap implements DecodeBitmapCall{

	@Override
	public Bitmap decode(View view, Object... obj) {
		return null;
	}

}
