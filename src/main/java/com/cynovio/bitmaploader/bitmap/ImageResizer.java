/*
 * Decodes a bitmap in two passes: first the bounds only, then the pixels at the chosen sample
 * size.
 */
package com.cynovio.bitmaploader.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class ImageResizer {

	/**
	 * 按需要的尺寸采样解码 (采样率为2的幂, 解码后不小于需要的尺寸)
	 */
	public static Bitmap decodeSampledBitmapFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		int inSampleSize = 1;
		// Doubles the sample size while one more halving still meets both sizes. For 4000x3000 at
		// 1000x700, 2 gives 2000x1500, 4 gives 1000x750, and 8 would give a width of 500, so 4 is
		// used. A requested size of zero or less keeps 1.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}
}
