package com.daltalia.constant;

/**
 * 订单状态状态
 */
public interface OrderStatus {

	/**
	 * 新订单(未签收)
	 */
	String NEW_ORDER = "0,5,2";

	/**
	 * 已签收
	 */
	String SIGN = "1";
	
	/**
	 * 已付款
	 */
	String PAYED = "9";
	
	/**
	 * 历史订单(已完结，订单终结)
	 */
	String HISTORY = "3,6";
}
