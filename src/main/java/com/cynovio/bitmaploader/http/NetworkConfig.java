package com.cynovio.bitmaploader.http;

import java.io.File;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;

/**
 * 网络管理类.<br />
 * 用户可以调整 HTTP 的一些参数，根据实际情况，用于提高速度.<br />
 * 主要是对缓存，代理的网络操作.
 */
public class NetworkConfig {
	
	//---------------------------------
	// HTTP 缓存设置
	//---------------------------------
	
	/** HTTP 缓存设置类 */
	private static HttpCache mHttpCache;
	
	/**
	 * 设置是否开启Http 缓存，并设置缓存空间大小
	 * @param httpCacheDir 设置缓存的路径，不能是文件.
	 * @param httpCacheSize 缓存空间大小(默认为 10M)
	 * @return 返回是否开启成功.
	 */
	public final boolean openHttpCache(File httpCacheDir, int httpCacheSize) {
		// mHttpCache is static, so all NetworkConfig instances share one HttpCache; the lazy
		// creation is unsynchronized.
		if( mHttpCache == null ) {
			mHttpCache = new HttpCache();
		}
		return mHttpCache.open(httpCacheDir, httpCacheSize);
	}
	
	/**
	 * 如果缓存已经开启，并且指定了路径，即使保存了文件，也关闭文件的访问.<br />
	 * 如果要清楚缓存的文件，需要手动删除.
	 */
	public final void closeHttpCache() {
		if( mHttpCache != null ) {
			mHttpCache.close();
		}
	}
	
	/**
	 * 刷新HttpCache 的数据到文件.
	 */
	public void flushHttpCache() {
		if( mHttpCache != null ) {
			mHttpCache.flush();
		}
	}

	/**
	 * 是否开启了 http 缓存功能.
	 * @return 返回是否打开
	 */
	public final boolean isHttpCache() {
		// Reports false before any open call instead of creating the cache.
		return mHttpCache != null ? mHttpCache.isCache() : false;
	}

	//---------------------------------
	// 代理设置
	//---------------------------------

	/** 代理连接 */
	private Proxy 		mProxy;

	/**
	 * 设置代理IP，端口等信息.
	 * @param proxyIP 代理服务器地址
	 * @param proxyPort 代理服务器端口
	 * @param username 账号，没有可以为null
	 * @param password 密码，没有可以为null
	 */
	public final void setProxy(final String proxyIP, final int proxyPort, final String username, final String password) {
		// Only HTTP proxies are built; the proxy is held per instance, unlike the shared cache.
		mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, proxyPort));
		// Both credentials must be non-empty; otherwise any earlier Authenticator stays in place.
		if( username != null && username.length() > 0 &&
			password != null && password.length() > 0 ) {
			// Authenticator.setDefault is process-wide, so the credentials are given only when this
			// proxy asks for them; any other request gets none.
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() == RequestorType.PROXY && proxyIP.equalsIgnoreCase(getRequestingHost())
							&& proxyPort == getRequestingPort()) {
						return new PasswordAuthentication(username, password.toCharArray());
					}
					return null;
				}
			});
		}
	}
	
	/**
	 * 返回设置的代理连接
	 * @return 返回代理连接
	 */
	public final Proxy getProxy() {
		return mProxy;
	}

	/**
	 * 是否使用了代理.
	 * @return 已经设置返回true
	 */
	public final boolean isProxy() {
		return mProxy != null;
	}

}
