/*
 * A single process-wide memory LRU cache of bitmaps keyed by string, with its capacity measured in
 * bytes. sizeOf reports each bitmap's byte count, so eviction follows real pixel memory.
 * addBitmapToMemoryCache skips null or recycled bitmaps and keys that are already present.
 * getResources decodes app resources on a miss and stores them under the resource id.
 */
package com.cynovio.bitmaploader.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

public class BitmapLruCache extends LruCache<String, Bitmap> {
	private final static BitmapLruCache mInstance;
	static {
		mInstance = new BitmapLruCache();
	}

	/**
	 * 使用最大可用内存的 1/8 作为缓存大小
	 */
	private BitmapLruCache() {
		// One eighth of the maximum heap; for example, a 64 MB heap gives 8,388,608 bytes.
		super((int) (Runtime.getRuntime().maxMemory() >> 3));
	}

	public static final BitmapLruCache getInstance() {
		return mInstance;
	}

	/**
	 * 添加图片到内存
	 * @param key
	 * @param bitmap
	 */
	public final void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		// The first bitmap stored under a key is kept, and later adds for that key are ignored.
		if (get(key) == null) {
			try {
				put(key, bitmap);
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		synchronized (this) {
			// On eviction or replacement it only asks for garbage collection; it never recycles
			// the removed bitmap.
			if (oldValue != null && !oldValue.isRecycled()) {
				System.gc();
			}
		}
	}

	/**
	 * 返回一个BitmapDrawable
	 * @param resources
	 */
	public BitmapDrawable getResources(Resources resources, int resourceId) {
		if (resources == null) {
			throw new IllegalArgumentException("Resources 不能为空");
		}
		// The resource id becomes the key, for example 2131165184 becomes "2131165184". These keys
		// share the cache with other string keys.
		String key = String.valueOf(resourceId);
		Bitmap bitmap = get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			// Decodes again when the cached bitmap is missing or has been recycled.
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
			// 添加到 bitmap 到内存
			addBitmapToMemoryCache(key, bitmap);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			return new BitmapDrawable(resources, bitmap);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			// A resource that cannot be decoded ends here with its id in the message.
			throw new NullPointerException("没有该  id 的图片 : " + resourceId);
		}
		return null;
	}

	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		return getBitmapByteCount(bitmap);
	}

	private final int getBitmapByteCount(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Uses getByteCount on API 12 and later. Older versions use row bytes times height, so
			// a 100x100 ARGB_8888 bitmap counts as 400 * 100 = 40,000 bytes.
			if (Build.VERSION.SDK_INT >= 12) {
				return bitmap.getByteCount();
			} else {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		}
		return -1;
	}

}
