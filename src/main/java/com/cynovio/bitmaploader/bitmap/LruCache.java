/*
 * Exposes android.util.LruCache under this package without adding behaviour.
 */
package com.cynovio.bitmaploader.bitmap;

/**
 * 内存LRU缓存
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
