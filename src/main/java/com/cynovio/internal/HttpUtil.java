/*
 * Blocking HTTP helpers. post opens a connection, sends the body and leaves the response to the
 * caller, while socketPost and read consume the response into a byte array. get delegates to the
 * bitmap loader's downloader and returns its bytes or null.
 */
package com.cynovio.internal;

import com.cynovio.GlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * 同步的网络请求, 会阻塞线程, 只能在子线程中调用
 */
public class HttpUtil {

	/**
	 * 下载数据, 失败返回 null
	 */
	public static byte[] get(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bytes are returned only when the delegate reports success, and anything partly
		// written is dropped.
		return com.cynovio.bitmaploader.http.HttpUtil.get(url, out) ? out.toByteArray() : null;
	}

	/**
	 * POST 请求, 返回响应数据; 网络失败或非2xx状态时抛出异常
	 */
	public static byte[] socketPost(String url, String body, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = post(url, body, headers);
		try {
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 发出 POST 请求并返回连接, 以 { 或 [ 开头的内容按JSON发送, 其余按表单发送
	 */
	public static HttpURLConnection post(String url, String body, Map<String, String> headers) throws IOException {
		// Without a configured proxy the connection is direct.
		Proxy proxy = GlobalConfig.getProxy();
		HttpURLConnection connection = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
				: new URL(url).openConnection(proxy));
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Chosen by the first character only: {"a":1} is sent as JSON, while a=1&b=2, or text with
		// leading spaces, is sent as a form.
		connection.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[")
				? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
		// Caller headers are set after Content-Type, so they can override it.
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// The body is sent here; the caller must read the response and disconnect.
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return connection;
	}

	/**
	 * 读完并关闭输入流
	 */
	public static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closed even when reading fails.
			in.close();
		}
	}
}
