package com.daltalia.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Http返回Body格式统一, 按json中的success字段分发到对应的Bizz回调
 * 
 * @param <T>
 */
public class AbsBizzHttpImpl<T> implements BizzHttpInterface<T> {
	private boolean isEnableHttpCache = false;
	private boolean isEnableLocalCache = false;
	protected T t = null;

	@Override
	public void enableHttpCache(boolean enable) {
		this.isEnableHttpCache = enable;
	}

	/**
	 * 该方法功能未实现
	 * 
	 * @param enable
	 */
	@Override
	public void enableLocalCache(boolean enable) {
		this.isEnableLocalCache = enable;
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onHttpFailed(Throwable throwable, int status) {
	}

	@Override
	public void onHttpSucceed(int responseCode, byte[] bytes) {
		// 只处理200到300之间的返回码
		if (responseCode < 200 || responseCode > 300) {
			return;
		}

		// 如果要返回bytes[]即文件流可以不判断json 由onBizzSucceed传出
		if (bytes == null || bytes.length == 0) {// 服务不给数据的情况
			onBizzEmpty("服务器没有响应数据", responseCode);
			return;
		}
		// t is null unless a subclass sets it to a sample of T (a byte[] or a List); the byte[]
		// branch is taken only then, otherwise the body is parsed as JSON.
		if (t instanceof byte[]) {
			onBizzSucceed((T) bytes, responseCode);
		} else {
			JSONObject jsonObject = JSON.parseObject(new String(bytes));
			// getBoolean returns a Boolean, so a body without a "success" field fails on unboxing
			// here.
			if (jsonObject.getBoolean("success")) {
				if (t instanceof List<?>) {
					JSONArray jArray = jsonObject.getJSONArray("obj");
					// An empty or missing "obj" array reports onBizzEmpty with the server's msg.
					if(jArray==null ||jArray.size()==0)
						onBizzEmpty(jsonObject.getString("msg"), responseCode);
					else
						onBizzSucceed((T) jArray, responseCode);
				} else {
					onBizzSucceed((T) jsonObject.get("obj"), responseCode);
				}
			} else {
				onBizzFailed(jsonObject.getString("msg"));
			}

		}
	}

	@Override
	public void onHttpFinished() {

	}

	@Override
	public void onBizzEmpty(String msg, int responseCode) {

	}

	@Override
	public void onBizzSucceed(T obj, int responseCode) {

	}

	@Override
	public void onBizzFailed(String msg) {

	}
}
