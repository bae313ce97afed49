/*
 * Parses a response text and handles four session and update codes itself. For an invalid token,
 * not being logged in, illegal access or updating, it logs the text, shows a logout or update
 * dialog and returns null so callers stop processing. Any other code, an empty code or a null
 * activity returns the parsed object unchanged.
 */
package com.daltalia.http;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.ErrorCode;
import com.daltalia.dialog.AppUpdating;
import com.daltalia.dialog.UserLogoutDialog;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.utils.LogUtil;

/**
* 对返回码进行统一处理
*/
public abstract   class DecodeResultData {
	/**
	 * 对特定code进行相关操作并返回JSONObject, 已处理的code返回null
	 */
	public static JSONObject decode(FragmentActivity fragmentActivity, String text) throws JSONException{
		try {
			// Malformed text throws JSONException, and the catch below passes it on to the caller.
			JSONObject jobt= JSON.parseObject(text);
			String code=jobt.getString("code");
			// Without an activity no dialog can be shown, so the code is not inspected at all.
			if(!TextUtils.isEmpty(code)&&fragmentActivity!=null)
			switch (code) {
			case ErrorCode.INVILID_TOKEN:
				LogUtil.e(text);
				UserLogoutDialog.show(fragmentActivity,"无效令牌, 请重新登录");
				jobt=null;
				break;
			case ErrorCode.NO_LOGIN:
				LogUtil.e(text);
				// Only the not-logged-in case also clears the stored password before asking the
				// user to log in again.
				UserDataUtils.setPassword(fragmentActivity, "");
				UserLogoutDialog.show(fragmentActivity,"您没有登录, 请重新登录");
				jobt=null;
				break;
			case ErrorCode.ILLEGAL_ACCESS:
				LogUtil.e(text);
				UserLogoutDialog.show(fragmentActivity,"非法请求");
				jobt=null;
				break;
			case ErrorCode.UPDATEING:
				//判断安装包更新
				LogUtil.e(text);
				AppUpdating.show(fragmentActivity,jobt.getString("msg"));
				jobt=null;
				break;
			default:
				break;
			}
			
			return jobt;
		} catch (JSONException e) {
			throw e;
		}
	}
}
