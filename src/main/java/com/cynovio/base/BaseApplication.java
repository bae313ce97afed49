/*
 * Keeps a static reference to the running Application; getApplication returns null until this
 * onCreate has run.
 */
package com.cynovio.base;

import android.app.Application;

/**
 * Application基类: 保存自身的静态引用, 供没有Context的代码获取资源和缓存目录
 */
public class BaseApplication extends Application {

	private static BaseApplication mApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static BaseApplication getApplication() {
		return mApplication;
	}
}
