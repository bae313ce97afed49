/*
 * Parses numbers and reformats server date-times, turning bad input into a fallback value instead
 * of an exception.
 */
package com.daltalia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class NumberFormatUtils {

	private NumberFormatUtils() {
	}

	/**
	 * 转换失败(null, "", 非数字)返回 0
	 */
	public static int parseInt(String str) {
		try {
			// trim lets " 12 " parse as 12. A null string fails in trim, is caught like any other
			// error, and gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转换失败返回 0
	 */
	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 把服务器时间 yyyy-MM-dd HH:mm:ss 转为 pattern 格式, 转换失败返回原字符串
	 */
	public static String parseData(String dateTime, String pattern) {
		try {
			// Each call builds its own SimpleDateFormat objects, so no formatter state is shared
			// between threads. Text that does not match the server pattern is returned unchanged.
			// A null dateTime or pattern ends in the NullPointerException branch and gives an
			// empty string.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime));
		} catch (ParseException e) {
			return dateTime;
		} catch (NullPointerException e) {
			return "";
		}
	}
}
