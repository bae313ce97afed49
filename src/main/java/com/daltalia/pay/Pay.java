package com.daltalia.pay;

/**
 * Interface for Pay 
 */
public interface Pay {
	/**
	 * 进行支付
	 * @param data 请求数据
	 * @throws Exception
	 */
	void pay(String data) throws Exception;
}
