package com.cynovio.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Tasker 的回调, 全部在 Tasker 的 Handler 所在线程执行:
 * onPrepare, 然后 onSucceed 或 onFailure, 最后 onFinish
 */
public abstract class TaskerCallback {

	public void onPrepare() {
	}

	/**
	 * @param origin 数据来源, 0: 网络
	 */
	public abstract void onSucceed(JSONObject json, int responseCode, byte origin);

	/**
	 * @param responseCode HTTP状态码, 没有响应时为 -1
	 */
	public abstract void onFailure(Throwable t, int responseCode, String msg);

	public void onFinish(int responseCode) {
	}

	/**
	 * 把响应文本解析成 JSONObject; 返回 null 表示响应已处理, 不再回调 onSucceed
	 */
	public JSONObject decode(String text) {
		// Malformed text throws JSONException, which Tasker reports through onFailure.
		return JSON.parseObject(text);
	}
}
