/*
 * Hashes text with MD5 over its UTF-8 bytes and formats the 16-byte digest as 32 hex digits.
 */
package com.cynovio.encryption;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * UTF-8 字节的 MD5, 32位小写十六进制
	 */
	public static String getMessageDigest(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking is needed because bytes are signed: for 0xff, b >> 4 is -1, and & 0xf
				// turns it into 15, giving 'f'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 密码加密: 两次 MD5
	 */
	public static String superEncryption(String password) {
		// The second pass hashes the 32-character hex string of the first digest, not its raw
		// bytes.
		return getMessageDigest(getMessageDigest(password));
	}
}
