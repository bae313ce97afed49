/*
 * Encrypts strings with AES and returns single-line Base64; superDecrypt reverses superEncrypt.
 */
package com.cynovio.encryption;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据的 AES 加密, 结果为 Base64 文本
 */
public class AESEncryption {

	/** 16字节的密钥 */
	private static final String KEY = "cynovio.local.k1";

	public static String superEncrypt(String plain) {
		try {
			// The UTF-8 bytes are padded to 16-byte blocks, so a 5-byte input becomes 16 bytes and
			// 24 Base64 characters.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String superDecrypt(String cipherText) {
		try {
			// Bad Base64, broken padding or any other failure surfaces as RuntimeException.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		// A new Cipher on each call, because a Cipher keeps state and is not shared between
		// threads.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(), "AES"));
		return cipher;
	}
}
