/*
 * Null-tolerant checks: a null list counts as empty, and a null string is turned into an empty
 * one.
 */
package com.daltalia.utils;

import java.util.List;

public final class NullUtils {

	private NullUtils() {
	}

	/**
	 * null 或没有元素
	 */
	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * null 转为 ""
	 */
	public static String avoidEmptyString(String str) {
		return str == null ? "" : str;
	}
}
