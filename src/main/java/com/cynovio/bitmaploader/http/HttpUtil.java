/*
 * Downloads a URL's body over HttpURLConnection into a caller-supplied stream and reports success
 * as a boolean, with closeStream as the helper that closes streams quietly so get can close both
 * streams whatever the outcome.
 */
package com.cynovio.bitmaploader.http;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 使用HttpURLConnection 请求和下载数据.<br />
 *
 */
public class HttpUtil {
	
	/**
	 * 将网络数据下载到OutputStream 中.<br />
	 * 请注意：该方法会阻塞线程.<br /> 该方法会关闭掉 OutputStream,不用再手动关闭.
	 * @param url 下载地址.
	 * @param out 保存的位置
	 * @return 下载成功返回true
	 */
	public static boolean get(String url, OutputStream out) {
		if( url == null || url.length() == 0 ) {
			throw new IllegalArgumentException( "url \u4e3a null \u6216 \u7a7a\u503c" );
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setUseCaches(true); // 在getInputStream 之前设置才有效
			connection.setConnectTimeout(5000); // 超时时间
			connection.setReadTimeout(1000); // 读取数据超时时间
			// Only a 200 status copies the body; any other code returns false, still running the
			// finally cleanup.
			int responseCode = connection.getResponseCode();
			if( HttpURLConnection.HTTP_OK == responseCode ) {
				in = connection.getInputStream();
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
				int len = -1;
				byte[] buffer = new byte[8192];
				while ((len = in.read(buffer)) != -1) {
					bufferedOutputStream.write(buffer, 0, len);
				}
				// Pushes the buffered bytes into out before finally closes it, so the end of the
				// body is not left behind in the buffer.
				bufferedOutputStream.flush();
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if( connection != null ) {
				connection.disconnect();
			}
			// out is closed on every path, including errors and non-200 replies, so callers must
			// not write to it afterwards.
			closeStream( out );
			closeStream( in );
		}
		return true;
	}
	
	/**
	 * 关闭流
	 */
	public static final void closeStream(Closeable is) {
		if( is != null ) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
