/*
 * Static helpers that convert dp to pixels and build GradientDrawable backgrounds. The oval
 * builder reuses the rectangle builder, then changes only the shape and the size.
 */
package com.cynovio.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class UiUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds a positive value to the nearest pixel. For
		// example, 15dp at density 1.5 is 22.5, plus 0.5 is 23.0, which gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 圆角矩形
	 */
	public static GradientDrawable getShapeRectangle(int roundRadius, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		if (roundRadius > 0) {
			drawable.setCornerRadius(roundRadius);
		}
		if (strokeWidth > 0 || strokeColor > 0) {
			drawable.setStroke(strokeWidth, strokeColor);
		}
		return drawable;
	}

	/**
	 * 椭圆(圆点)
	 */
	public static GradientDrawable getShapeOval(int width, int height, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = getShapeRectangle(0, fillColor, strokeWidth, strokeColor);
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setSize(width, height);
		return drawable;
	}
}
