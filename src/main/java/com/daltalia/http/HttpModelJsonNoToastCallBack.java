/*
 * Splits responses the same way as the toast variant: null JSON goes to onFailure with 404, and a
 * false success flag goes to onFailure with 0 and the msg. Here the default onFailure does
 * nothing, so failures stay silent unless a subclass overrides it.
 */
package com.daltalia.http;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.model.HttpModel;

/***
 * 
 * @effect：失败时不显示toast的相关处理
 */
public abstract class HttpModelJsonNoToastCallBack extends DefaultJsonCallback {

	@Override
	public void onSucceed(JSONObject joJsonObject, int status, byte origin) {
		if (joJsonObject == null) {
			onFailure(null, 404, "返回的json是null");
		} else {
			HttpModel httpModel = HttpModel.getIntance(joJsonObject.toJSONString());
			if (httpModel.success)
				onSuccess(httpModel);
			else
				onFailure(null, 0, httpModel.msg);
		}
	}

	@Override
	public void onFailure(Throwable t, int status, String strMsg) {
		
	}

	public abstract void onSuccess(HttpModel httpModel);

}
