/*
 * Entry points for sending a Tasker request. Each overload takes a fragment or activity, gives its
 * activity to the callback, builds a Tasker with the owner's Handler, and passes it to the core
 * request method. The core method adds a Bearer Authorization header from the stored token and
 * submits the Tasker to the TaskerExecutor singleton. The callback is bound to the activity before
 * the request is submitted because callbacks such as HttpModelJsonCallBack read that activity back
 * through getFragmentActivity for their toasts.
 */
package com.daltalia.http;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.dialog.ImmediatelyLogin;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.json.Tasker;
import com.cynovio.json.TaskerExecutor;

public abstract class JsonUtil {

	public static void request(final Tasker tasker) {
		if (tasker == null) {
			throw new NullPointerException("Tasker 为null");
		}
		//添加 header头部
		String localToken=UserDataUtils.getToken();
		// The token is read on every call, so each request carries whatever token is stored at
		// that moment.
		tasker.addHeader("Authorization", "Bearer "+localToken);
		TaskerExecutor.getInstance().execute(tasker);
	}

	/**
	 * Fragment overloads take the activity from getActivity(), which Android returns as null while
	 * the fragment is detached.
	 */
	public static Tasker request(BaseFragment mFragment, String url, JSONObject params, DefaultJsonCallback callback) {
		if (mFragment == null) {
			throw new NullPointerException("Fragment 为null");
		}
		callback.setFragmentActivity(mFragment.getActivity());
		Tasker tasker = Tasker.getInstance(url, params, mFragment.getHandler(), callback);
		request(tasker);
		return tasker;
	}

	public static Tasker request(BaseFragmentActivity mActivity, String url, JSONObject params,
			DefaultJsonCallback callback) {
		if (mActivity == null) {
			throw new NullPointerException("activity 为 null");
		}
		callback.setFragmentActivity(mActivity);
		Tasker tasker = Tasker.getInstance(url, params, mActivity.getHandler(), callback);
		request(tasker);
		return tasker;
	}

	public static Tasker request(BaseFragmentActivity mActivity, String url, String jsonStr,
			DefaultJsonCallback callback) {
		if (mActivity == null) {
			throw new NullPointerException("activity 为null");
		}
		callback.setFragmentActivity(mActivity);
		Tasker tasker = Tasker.getInstance(url, jsonStr, mActivity.getHandler(), callback);
		request(tasker);
		return tasker;
	}

	public static Tasker request(BaseFragment mFragment, String url, String jsonStr, DefaultJsonCallback callback) {
		if (mFragment == null) {
			throw new NullPointerException("Fragment 为null");
		}
		callback.setFragmentActivity(mFragment.getActivity());
		Tasker tasker = Tasker.getInstance(url, jsonStr, mFragment.getHandler(), callback);
		request(tasker);
		return tasker;
	}

	/**
	 * This overload accepts only a BufferDialogJsonCallback. That callback holds its own activity
	 * from its constructor for showing the loading dialog.
	 */
	public static Tasker request(ImmediatelyLogin mFragment, String url, String jsonStr,
			BufferDialogJsonCallback callback) {
		if (mFragment == null) {
			throw new NullPointerException("Fragment 为null");
		}
		callback.setFragmentActivity(mFragment.getActivity());
		Tasker tasker = Tasker.getInstance(url, jsonStr, mFragment.getHandler(), callback);
		request(tasker);
		return tasker;
	}
}
