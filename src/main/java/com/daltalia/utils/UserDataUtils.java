/*
 * Holds the logged-in user's session data in volatile static fields, and writes the user name,
 * password, address, shop name and version strings through ConfigUtils as well so they outlive the
 * process. Uid, token and store id are kept only in memory, so they read as 0 or null after a
 * restart until set again. The Context-taking getters read back from ConfigUtils when the
 * in-memory field is empty or null, defaulting to an empty string.
 */
package com.daltalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cynovio.encryption.AESEncryption;
import com.cynovio.utils.ConfigUtils;

/**
 * 用户数据工具类
 * 
 */
public abstract class UserDataUtils {

	/**
	 * Volatile gives threads a consistent view of each field, which matters because saveStoreInfo
	 * calls these setters from a background task; each read or write is atomic, but no setter or
	 * getter is.
	 */
	private static volatile int mUid;
	private static volatile String mToken;
	private static volatile int mStoreID;
	private static volatile String mUserName;
	private static volatile String mPassword;
	private static volatile String mAddress;
	private static volatile String mShopName;
	private static volatile String honfixVersion;
	private static volatile String appVersion;

	/**
	 * 设置token
	 * 
	 * @param token
	 */
	public static final void setToken(String token) {
		mToken = token;
	}

	/**
	 * 获取当前登录用户token
	 * 
	 * @return 当前登录用户token
	 */
	public static final String getToken() {
		return mToken;
	}
	
	/**
	 * 设置userId
	 * 
	 * @param uid
	 */
	
	public static void setUid(int uid) {
		mUid = uid;
	}

	/**
	 * 获取当前登录用户Id
	 * 
	 * @return 当前登录用户Id
	 */
	public static int getUid() {
		return mUid;
	}

	/**
	 * 设置当前登录用户shopId
	 * 
	 * @param shopId
	 */
	public static final void setStoreId(int shopId) {
		mStoreID = shopId;
	}

	/**
	 * 获取当前登录用户shopId
	 * 
	 * @return 当前登录用户shopId
	 */
	public static final int getStoreId() {
		return mStoreID;
	}

	/**
	 * 设置当前登录用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public static void setUserName(Context context, String userName) {
		mUserName = userName;
		// The key "userName" is written here and read back by getUserName; other code writing the
		// same key changes what the fallback returns.
		ConfigUtils.putString(context, "userName", mUserName);
	}

	/**
	 * 获取当前用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		// The stored value is returned but not copied into mUserName, so every call with an empty
		// field goes back to ConfigUtils.
		if(TextUtils.isEmpty(mUserName)){
			return ConfigUtils.getString(context, "userName", "");
		}
		return mUserName;
	}

	/**
	 * 设置当前登录用户密码
	 * 
	 * @param password
	 */
	public static void setPassword(Context context, String password) {
		// Null or empty input is saved as an empty string rather than encrypted, so getPassword
		// then returns an empty string without calling superDecrypt.
		mPassword = TextUtils.isEmpty(password) ? "" : AESEncryption.superEncrypt(password);
		ConfigUtils.putString(context, "password", mPassword);
	}

	/**
	 * 获取当前登录用户密码
	 * 
	 * @param context
	 */
	public static String getPassword(Context context) {
		// Reads only the stored value and never mPassword, so the result reflects the last
		// setPassword call even in a new process.
		String str = ConfigUtils.getString(context, "password", "");
		return TextUtils.isEmpty(str) ? "" : AESEncryption.superDecrypt(str);
	}

	/**
	 * 设置当前登录用户地址
	 * 
	 * @param address
	 */
	public static void setAddress(Context context, String address) {
		mAddress = address;
		ConfigUtils.putString(context, "address", mAddress);
	}

	public static String getAddress(Context context) {
		// Unlike getUserName, the stored value is cached in mAddress; an empty stored value leaves
		// the field empty, so later calls keep reading storage.
		if (TextUtils.isEmpty(mAddress))
			mAddress = ConfigUtils.getString(context, "address", "");
		return mAddress;
	}

	public static String getShopName(Context context) {
		// Only null triggers the lookup, so once the field holds any value, including an empty
		// string, storage is not read again.
		if (mShopName == null) {
			mShopName = ConfigUtils.getString(context, "shopName", "");
		}
		return mShopName;
	}

	public static void setShopName(Context context, String shopName) {
		mShopName = shopName;
		ConfigUtils.putString(context, "shopName", shopName);
	}

	public static String getHotFixVersion(Context context) {
		// Loaded once per process on first call; later changes come only through setHotFixVersion,
		// which updates both the field and storage.
		if (honfixVersion == null) {
			honfixVersion = ConfigUtils.getString(context, "honfixVersion", "");
		}
		return honfixVersion;
	}

	public static void setHotFixVersion(Context context, String version) {
		honfixVersion = version;
		ConfigUtils.putString(context, "honfixVersion", version);
	}

	public static String getAppVersion(Context context) {
		if (appVersion == null) {
			appVersion = ConfigUtils.getString(context, "appVersion", "");
		}
		return appVersion;
	}

	public static void setAppVersion(Context context, String version) {
		appVersion = version;
		ConfigUtils.putString(context, "appVersion", version);
	}
}
