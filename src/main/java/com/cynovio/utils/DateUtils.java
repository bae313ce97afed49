/*
 * Formats the current time as the date and 24-hour time.
 */
package com.cynovio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 当前时间
	 */
	public static String getData() {
		// Uses a new formatter on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
