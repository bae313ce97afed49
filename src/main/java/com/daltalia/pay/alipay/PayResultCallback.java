/*
 * Receives AlipayPay outcomes: 9000 success with trade number, 8000 running, otherwise failure.
 */
package com.daltalia.pay.alipay;

/**
 * 支付结果回调接口，包括成功失败或支付中或连接支付宝支付失败
 */
public interface PayResultCallback {
	void onPaySucceed(String resultStatus, String tradeNum);

	void onPayRunning(String resultStatus);

	void onPayFailure(String resultStatus);
}
