/*
 * Callback contract for one HTTP request: onPrepare before it, onHttpSucceed or onHttpFailed for
 * the transport result, onHttpFinished after it, and the onBizz methods for the parsed business
 * outcome.
 */
package com.daltalia.http;

public interface BizzHttpInterface<T> {
	/**
	 * 开启HTTP缓存功能
	 */
	void enableHttpCache(boolean isEnable);

	/**
	 * 开启本地缓存功能
	 */
	void enableLocalCache(boolean isEnable);

	void onBizzEmpty(String msg, int responseCode);

	void onBizzFailed(String msg);

	void onBizzSucceed(T obj, int responseCode);

	/**
	 * http层请求失败,主要是指网络链接等的Callback
	 */
	void onHttpFailed(Throwable throwable, int status);

	/**
	 * http层请求成功 <br/>
	 * 要求此处的服务返回的Body格式是一样的，并且可以用同一个JSONObject解析
	 */
	void onHttpSucceed(int status, byte[] bytes);

	/**
	 * 请求后
	 */
	void onHttpFinished();

	/**
	 * 请求前
	 */
	void onPrepare();

}
