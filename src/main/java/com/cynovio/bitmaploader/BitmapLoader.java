/*
 * Loads images into view backgrounds by URL. A hit in the memory LRU cache is shown at once. On a
 * miss the default bitmap is shown and a Tasker is handed to the thread pool to fetch the image. A
 * view tag holds the key of the latest request so that work for a reused view can be matched
 * against it. getInstance and initInstance share one stored instance, which the static loader
 * methods use, while newInstance builds an unshared one. cancelAllTasks empties the queue, swaps
 * in a fresh pool and clears or flushes the caches.
 */
package com.cynovio.bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.cynovio.R;
import com.cynovio.bitmaploader.bitmap.BitmapDiskLruCache;
import com.cynovio.bitmaploader.bitmap.BitmapLruCache;
import com.cynovio.bitmaploader.bitmap.LoaderInterface;
import com.cynovio.bitmaploader.bitmap.MD5;
import com.cynovio.bitmaploader.bitmap.Tasker;
import com.cynovio.bitmaploader.bitmap.TaskerThreadPoolExecutor;
import com.cynovio.bitmaploader.http.NetworkConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressWarnings("deprecation")
public class BitmapLoader implements LoaderInterface {
	
	/** 类名 */
	public static final String TAG = "BitmapLoader";
	
	/** 位图加载器实现 */
	private static LoaderInterface mLoaderImpl;
	
	/** 处理类 */
	private Handler 							mHandler;
	
	/** 网络配置 */
	private NetworkConfig 						mNetworkConfig;
	/** LRU缓存 */
	private BitmapLruCache 						mBitmapLruCache;
	/** 磁盘LRU缓存 */
	private BitmapDiskLruCache 					mBitmapDiskLruCache;
	/** 线程池 */
	private TaskerThreadPoolExecutor 			mThreadPoolExecutor;
	
	/**
	 * 图片加载器初始化
	 * @param context 上下文
	 * @param diskLruCacheDir 磁盘LRU缓存目录
	 * @param httpCacheSize 磁盘缓存大小
	 * @return LoaderInterface
	 */
	public static LoaderInterface getInstance(Context context, File diskLruCacheDir, int httpCacheSize){
		return initInstance(context, diskLruCacheDir, httpCacheSize);
	}
	
	/**
	 * 图片加载器初始化
	 * @param context 上下文
	 * @param diskLruCacheDir 磁盘LRU缓存目录
	 * @param httpCacheSize 磁盘缓存大小
	 * @return LoaderInterface
	 */
	public static final LoaderInterface initInstance(Context context, File diskLruCacheDir, int httpCacheSize){
		// A loader is built only while none exists; later calls return the existing one and ignore
		// their arguments.
		if(mLoaderImpl == null){
			synchronized (BitmapLoader.class) {
				mLoaderImpl = new BitmapLoader(context, diskLruCacheDir, httpCacheSize);
			}
		}
		return mLoaderImpl;
	}

	/**
	 * 图片加载器初始化
	 * @param context 上下文
	 * @param diskLruCacheDir 磁盘LRU缓存目录
	 * @param httpCacheSize 磁盘缓存大小
	 * @return LoaderInterface
	 */
	public static LoaderInterface newInstance(Context context, File diskLruCacheDir, int httpCacheSize){
		return new BitmapLoader(context, diskLruCacheDir, httpCacheSize);
	}
	
	/**
	 * 图片加载器初始化
	 * @param context 上下文
	 * @param diskLruCacheDir 磁盘LRU缓存目录
	 * @param httpCacheSize 磁盘缓存大小
	 */
	private BitmapLoader(Context context, File diskLruCacheDir, int httpCacheSize){
		// Bound to the main looper, so anything posted through getHandler runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mNetworkConfig = new NetworkConfig();
		mBitmapLruCache = BitmapLruCache.getInstance();
		mBitmapDiskLruCache = new BitmapDiskLruCache();
		mThreadPoolExecutor = new TaskerThreadPoolExecutor();
		// The disk cache is opened with the caller's directory and size before the loader is used.
		mBitmapDiskLruCache.init(context, diskLruCacheDir, httpCacheSize);
	}
	
	public static final void loader(View view, String url, Bitmap defaultImg){
		mLoaderImpl.loaderBitmap(view, url, defaultImg);
	}
	
	public static final void loader(View view, String url, Bitmap defaultImg, boolean isClearExistTask){
		mLoaderImpl.loaderBitmap(view, url, defaultImg, isClearExistTask);
	}
	
	@Override
	public void loaderBitmap(View view, String url, Bitmap defaultImg) {
		loaderBitmap(view, url, defaultImg, false);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void loaderBitmap(View view, String url, Bitmap defaultImg, boolean isClearExistTask) {
		// A null or empty url shows the default image and returns without tagging the view or
		// queuing work.
		if(TextUtils.isEmpty(url)){
			view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), defaultImg));
			return;
		}
		
		String key = MD5.encrypt(url);
		
		// Records the key this view now expects; a later request for another url overwrites it, so
		// the equals checks below and in the task can tell whether the view was rebound.
		view.setTag(R.id.image_tag_id, key);
		
		WeakReference<View> weakView = new WeakReference<View>(view);
		WeakReference<Bitmap> weakDefaultImg = new WeakReference<Bitmap>(defaultImg);
		
		Bitmap bitmap = mBitmapLruCache.get(key);
		// Memory hit: the bitmap is applied synchronously and no background task is created.
		if(bitmap != null){
			View targetView = weakView.get();
			if(targetView != null && key.equals(targetView.getTag(R.id.image_tag_id))){
				targetView.setBackgroundDrawable(new BitmapDrawable(targetView.getContext().getResources(), bitmap));
			}
		}else{
			View targetView = weakView.get();
			Bitmap defaultBitmap = weakDefaultImg.get();
			// If the default bitmap is null or the view is gone, nothing is drawn and no task is
			// queued.
			if(targetView != null && defaultBitmap != null && key.equals(targetView.getTag(R.id.image_tag_id))){
				targetView.setBackgroundDrawable(new BitmapDrawable(targetView.getContext().getResources(), defaultBitmap));
				
				// With isClearExistTask the task goes through add with -1; otherwise it goes
				// through execute.
				if(isClearExistTask){
				    mThreadPoolExecutor.add(-1, new Tasker(BitmapLoader.this, weakView, url, key));
				}else{
					// 子线程
					mThreadPoolExecutor.execute(new Tasker(BitmapLoader.this, weakView, url, key));
				}
			}
		}
	}
	
	@Override
	public ThreadPoolExecutor getThreadPoolExecutor() {
		return mThreadPoolExecutor;
	}
	
	/**
	 * 取消所有任务
	 */
	@Override
	public void cancelAllTasks(){
		// 移除队列
		if(mThreadPoolExecutor != null && !mThreadPoolExecutor.isShutdown()){
			// Pending tasks are dropped first, then shutdownNow interrupts the running ones.
			BlockingQueue<Runnable> queue = mThreadPoolExecutor.getBlockingQueue();
			if(queue != null && queue.size() > 0){
				queue.clear();
			}
			mThreadPoolExecutor.shutdownNow();
			// The loader stays in use (it is a shared instance), so later loads go to a new pool.
			mThreadPoolExecutor = new TaskerThreadPoolExecutor();
			
			// Also empties the memory cache and flushes the HTTP and disk caches. Because a fresh
			// pool replaces the old one, every later call repeats this full reset.
			mBitmapLruCache.evictAll();
			mNetworkConfig.flushHttpCache();
			
			flushDiskCache();
		}
	}
	
	@Override
	public final void flushDiskCache(){
		// Guards against the disk cache being absent before it is flushed.
		if(mBitmapDiskLruCache != null){
			mBitmapDiskLruCache.flush();
		}
	}
	
	@Override
	public final void openHttpCache(File cacheDir, int maxSize){
		mNetworkConfig.openHttpCache(cacheDir, maxSize);
	}
	
	@Override
	public final void closeHttpCache(){
		mNetworkConfig.closeHttpCache();
	}
	
	public final Handler getHandler() {
		return mHandler;
	}

	@Override
	public final BitmapLruCache getBitmapLruCache() {
		return mBitmapLruCache;
	}

	@Override
	public final BitmapDiskLruCache getBitmapDiskLruCache() {
		return mBitmapDiskLruCache;
	}

	public final NetworkConfig getNetworkConfig() {
		return mNetworkConfig;
	}
}
