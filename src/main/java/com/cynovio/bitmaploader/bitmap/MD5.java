package com.cynovio.bitmaploader.bitmap;

public class MD5 {

	/**
	 * 缓存的 key: url 的32位小写 MD5
	 */
	public static String encrypt(String url) {
		// A fixed-length hex name with no dots, so DiskLruCache can split "key.i" at the last dot.
		return com.cynovio.encryption.MD5.getMessageDigest(url);
	}
}
