/*
 * A TaskerCallback whose decode step hands the raw response text, with the stored activity, to
 * DecodeResultData. The activity is null unless setFragmentActivity was called first.
 */
package com.daltalia.http;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.cynovio.json.TaskerCallback;

/**
 * 请求回调, 返回数据先经 {@link DecodeResultData} 统一处理
 */
public abstract class DefaultJsonCallback extends TaskerCallback {
	private FragmentActivity mFragmentActivity;

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.mFragmentActivity = fragmentActivity;
	}

	public FragmentActivity getFragmentActivity() {
		return mFragmentActivity;
	}

	@Override
	public JSONObject decode(String text) {
		return DecodeResultData.decode(getFragmentActivity(), text);
	}
}
