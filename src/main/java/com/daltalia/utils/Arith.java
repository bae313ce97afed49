/*
 * Adds, subtracts and rounds doubles through BigDecimal values built from each double's shortest
 * decimal string.
 */
package com.daltalia.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public final class Arith {

	private Arith() {
	}

	/**
	 * 加法, 如 0.1 + 0.2 = 0.3
	 */
	public static double add(double v1, double v2) {
		// Double.toString gives "0.1" rather than the full binary expansion. That is why 0.1 + 0.2
		// comes out as exactly 0.3 here instead of 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 减法
	 */
	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double formatDouble(double v, int scale) {
		// ROUND_HALF_UP rounds ties away from zero, so 2.345 at scale 2 becomes 2.35.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
