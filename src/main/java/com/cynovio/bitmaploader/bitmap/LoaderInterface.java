package com.cynovio.bitmaploader.bitmap;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Public API of the loader: loading images into views, managing the disk cache, and exposing the
 * executor and both caches.
 */
public interface LoaderInterface {

	/**
	 * 为可视区域添加 Bitmap
	 * 
	 * @param view
	 * @param url
	 *            图片URL
	 * @param defaultBackground
	 *            默认背景
	 */
	void loaderBitmap(View view, String url, Bitmap defaultBackground);

	/**
	 * 为可视区域添加 Bitmap
	 * 
	 * @param view
	 * @param url
	 *            图片URL
	 * @param defaultBackground
	 *            默认背景
	 * @param isFling
	 */
	void loaderBitmap(View view, String url, Bitmap defaultBackground, boolean isFling);

	/**
	 * 打开磁盘缓存
	 */
	void openHttpCache(File directory, int cacheSize);

	/**
	 * 关闭HTTP缓存
	 */
	void closeHttpCache();

	/**
	 * 刷新磁盘缓存
	 */
	void flushDiskCache();

	/**
	 * 取消所有任务
	 */
	void cancelAllTasks();

	/**
	 * Pool that runs the load tasks; cancelAllTasks acts on the work queued there.
	 */
	ThreadPoolExecutor getThreadPoolExecutor();

	BitmapDiskLruCache getBitmapDiskLruCache();

	/**
	 * Memory cache that is checked before the disk cache.
	 */
	BitmapLruCache getBitmapLruCache();
}
