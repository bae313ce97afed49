package com.cynovio.encryption;

import java.util.zip.CRC32;

/**
 * CRC校验编码.<br />
 * Java 封装了 CRC32，这里直接调用CRC32的方法.<br /><br />
 *
 */
public class CRC {
	
	/** 计算 CRC32 码 */
	private static final CRC32 mCrc32 = new CRC32();
	
	/**
	 * 私有构造器，防止类的实例化.
	 */
	private CRC() {
	}
	
	/**
	 * 通过任意字节数组，获取 CRC32 编码.
	 * @param bytes 字节数组
	 * @return CRC32 编码
	 */
	public static long get(byte[] bytes) {
		// The single shared CRC32 is reset per call, so concurrent calls can corrupt each other's
		// result; null bytes throw.
		mCrc32.reset();
		mCrc32.update(bytes);
		return mCrc32.getValue();
	}
	
}
