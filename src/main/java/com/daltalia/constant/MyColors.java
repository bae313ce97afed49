/*
 * Defines shared colors as fully opaque ARGB ints, plus hex strings without a leading #: YELLOW
 * and RED are six-digit RGB, BLACK eight-digit ARGB. Extending Color exposes its constants through
 * this class too, and the non-final ints can be reassigned at runtime for the whole app.
 */
package com.daltalia.constant;

import android.graphics.Color;

public class MyColors extends Color {
	
	public static final int BODY_COLOR= 0xFFF6F6F6;
	
	public static final int titleBg = 0xff43E097;
	public static final int titleBgDown = 0xff42E198;

	public static int yellow = 0xFFFF6D25;

	public static int green = 0xFF30C261;

	public static int red = 0xFFFC3A2E;

	public static int gray = 0xFFCCCCCC;

	public static final String YELLOW = "FFB44E";

	public static final String RED = "FF3333";

	public static final String BLACK = "FF000000";

	public static int textOneColor = 0xFF333333;
	public static int textTwoColor = 0xFF666666;
	public static int textThreeColor = 0xFF999999;

	public static int textGrag = 0xFF999999;
	public static int textGrayDeep = 0xFF666666;
	public static int textBlack = 0xFF333333;

	public static String hintRed = "FF5959";
}
