/*
 * Runs one POST on a worker thread and reports back through the callback on the handler's thread.
 * onPrepare is posted before the request and finish after it, so they run in that order. finish
 * turns the status and body into onSucceed or onFailure, and always ends with onFinish.
 */
package com.cynovio.json;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cynovio.internal.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次 POST 请求: 在线程池中执行网络访问, 回调通过 handler 回到其线程
 */
public class Tasker implements Runnable {

	/** 数据来源: 网络 */
	private static final byte ORIGIN_NET = 0;

	private final String mUrl;
	private final String mBody;
	private final Handler mHandler;
	private final TaskerCallback mCallback;
	/**
	 * Insertion-ordered headers; add them before the task runs, because run reads them on another
	 * thread.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	private Tasker(String url, String body, Handler handler, TaskerCallback callback) {
		mUrl = url;
		mBody = body;
		mHandler = handler;
		mCallback = callback;
	}

	public static Tasker getInstance(String url, JSONObject params, Handler handler, TaskerCallback callback) {
		return new Tasker(url, jsonToString(params), handler, callback);
	}

	public static Tasker getInstance(String url, String body, Handler handler, TaskerCallback callback) {
		return new Tasker(url, body, handler, callback);
	}

	/**
	 * 自定义JSON序列化: 重复引用的对象照常输出, 不用 $ref
	 */
	public static String jsonToString(JSONObject json) {
		return JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect);
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	@Override
	public void run() {
		// Posted rather than called, so onPrepare runs on the handler's thread, possibly after the
		// request has started.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onPrepare();
			}
		});
		// -1 means no status was received; the code keeps that value when connecting or sending
		// throws.
		int code = -1;
		String text = null;
		Throwable error = null;
		HttpURLConnection connection = null;
		try {
			connection = HttpUtil.post(mUrl, mBody, mHeaders);
			code = connection.getResponseCode();
			// A status of 400 or above is read from the error stream, which can be null; a missing
			// body becomes empty text.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			text = in == null ? "" : new String(HttpUtil.read(in), "UTF-8");
		} catch (IOException e) {
			error = e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		final int responseCode = code;
		final String responseText = text;
		final Throwable failure = error;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(responseCode, responseText, failure);
			}
		});
	}

	private void finish(int responseCode, String text, Throwable t) {
		// A status outside 200–299 without an exception becomes a failure; for example, 404 gives
		// IOException "HTTP 404" with code 404.
		if (t == null && (responseCode < 200 || responseCode >= 300)) {
			t = new IOException("HTTP " + responseCode);
		}
		JSONObject json = null;
		if (t == null) {
			try {
				// A JSONException from decode turns a 2xx response into a failure.
				json = mCallback.decode(text);
			} catch (JSONException e) {
				t = e;
			}
		}
		if (t == null) {
			// When decode returns null, onSucceed is skipped but onFinish still runs.
			if (json != null) {
				mCallback.onSucceed(json, responseCode, ORIGIN_NET);
			}
		} else {
			// 没有响应时(-1)消息为空
			mCallback.onFailure(t, responseCode, responseCode == -1 ? "" : t.getMessage());
		}
		mCallback.onFinish(responseCode);
	}
}
