package com.cynovio.bitmaploader.http;

import android.net.http.HttpResponseCache;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ResponseCache;

/**
 * Http 缓存功能，用于将服务器返回的数据进行缓存. 缓存的有效期是由服务器决定的.
 * 缓存空间大小是由开发自己选择的. 
 * 
 * 用户可以调整 HTTP 的一些参数，根据实际情况，用于提高速度.
 * 需要在 AndroidManifest.xml 中添加 android:name="android.permission.INTERNET" 权限.
 * 
 *
 */
public class HttpCache {
	
	/** 是否开启了缓存功能 */
	private volatile boolean isCache;
	
	
	/**
	 * 打开http 缓存功能.
	 * @param httpCacheDir 缓存的目录, 不能是文件
	 * @param httpCacheSize 缓存大小. 0以下，使用默认值 10M
	 * @return 返回是否开启成功.
	 */
	public synchronized final boolean open(File httpCacheDir, int httpCacheSize) {
		// open always reinstalls from initCache, so a second call replaces the earlier cache;
		// below API 14 the result is always false even when install succeeded.
		isCache = initCache(httpCacheDir, httpCacheSize);
		return isCache;
	}
	
	/**
	 * 关闭http缓存功能.
	 * 这里只是关闭了，数据还是存在的，下次开启还是可以使用.
	 */
	public synchronized final void close() {
		isCache = false;
		// Setting the default ResponseCache to null detaches the installed cache without deleting
		// its files, so a later open can reuse them.
		ResponseCache.setDefault(null);
	}
	
	/**
	 * 是否开启了 http 缓存功能.
	 * @return 返回是否打开
	 */
	public synchronized final boolean isCache() {
		return isCache;
	}
	
	/**
	 * 刷新HttpCache 的数据到文件.
	 */
	public final void flush() {
		HttpResponseCache httpResponseCache = null;
		// API 14 and above call HttpResponseCache directly; older levels go through reflection so
		// the class is resolved only at run time.
		if( Build.VERSION.SDK_INT >= 14 ) {
			httpResponseCache = HttpResponseCache.getInstalled();
		} else {
			try {
				Class<?> httpResponseCacheClass = Class.forName( "android.net.http.HttpResponseCache" );
				Method installed = httpResponseCacheClass.getMethod( "getInstalled" );
				httpResponseCache = (HttpResponseCache) installed.invoke( null );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null means no cache is installed or the lookup failed; flush then does nothing.
		if( httpResponseCache != null ) {
			httpResponseCache.flush();
		}
		
	}
	
	/**
	 * 开启 Http 缓存功能.
	 * @param httpCacheDir 缓存文件夹
	 * @param httpCacheSize 缓存大小
	 * @return 返回是否开启成功.
	 */
	private final boolean initCache(File httpCacheDir, int httpCacheSize) {
		// Throws rather than returning false, so callers of open see a bad directory as an
		// exception.
		if( httpCacheDir == null || httpCacheDir.isFile() ) {
			throw new IllegalArgumentException( "httpCacheDir \u4e3a\u7a7a\u6216\u8005\u662f\u4e00\u4e2a\u6587\u4ef6" );
		}
		if( !httpCacheDir.exists() ) {
			httpCacheDir.mkdirs();
		}
		// Zero or negative selects 10 * 1024 * 1024 = 10485760 bytes.
		if( httpCacheSize <= 0 ) {
			// 默认为 10M 的缓存
			httpCacheSize = (10 * 1024 * 1024);
		}
		try {
			if( Build.VERSION.SDK_INT >= 14 ) {
				HttpResponseCache httpResponseCache = HttpResponseCache.install(httpCacheDir, httpCacheSize);
				return httpResponseCache != null;
			} else {
				// 通过反射安装，结果总是视为未开启
				Class<?> httpResponseCacheClass = Class.forName( "android.net.http.HttpResponseCache" );
				Method install = httpResponseCacheClass.getMethod( "install", File.class, long.class );
				// The int size is boxed to Integer here, and reflection widens it to the long
				// parameter.
				install.invoke( null, httpCacheDir, httpCacheSize );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on exceptions and on the reflection path, so any failure or pre-14 install
		// reports not cached.
		return false;
	}
	
}
