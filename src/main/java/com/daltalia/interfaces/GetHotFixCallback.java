/*
 * Reports a hot-fix query as a JSON result or failure messages.
 */
package com.daltalia.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * 热更新查询结果
 */
public interface GetHotFixCallback {

	void onHotFixSuccess(JSONObject obj, String msg);

	void onHotFixFailure(String... msg);
}
