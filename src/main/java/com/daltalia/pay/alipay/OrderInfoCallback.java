/*
 * Declares a single hook that returns an order-information string.
 */
package com.daltalia.pay.alipay;

public interface OrderInfoCallback {

	/**
	 * 生成orderInfo的回调方法
	 */
	String genOrderInfo();
}
