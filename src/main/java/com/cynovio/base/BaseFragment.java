/*
 * Base fragment whose onCreateView runs initView, initData and initListener in that order and
 * keeps the returned view as rootView. onAttach rejects any host activity that does not implement
 * FragmentCallback. All instances share one main-thread handler, and the empty run lets a subclass
 * post itself to it.
 */
package com.cynovio.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovio.interfaces.FragmentCallback;

/**
 *  Fragment基类
 */
public abstract class BaseFragment extends Fragment implements Runnable {

	/** 共用的主线程消息处理器 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/** fragment 所属的activity */
	public volatile Activity activity;
	/** 主界面 */
	public View rootView;
	/** 类名 */
	public String TAG = this.getClass().getSimpleName();

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		// Checked before super.onAttach, so an unsuitable host fails at once with
		// IllegalStateException.
		if (!(activity instanceof FragmentCallback)) {
			throw new IllegalStateException("该Activity必须实现Fragment的回调接口 : FragmentCallback");
		}
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView(inflater, savedInstanceState);
		// Runs after rootView is assigned, so initData and initListener can already use findView.
		initData(savedInstanceState);
		initListener();
		return rootView;
	}

	/**
	 * 初始化视图
	 */
	public abstract View initView(LayoutInflater inflater, Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle savedInstanceState, View... view);

	/**
	 * 设置监听器
	 */
	public void initListener(View... view) {
	}

	@Override
	public void run() {

	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 把主界面的View控件查出来
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// Valid only after onCreateView; before that rootView is null and this throws
		// NullPointerException.
		return (T) rootView.findViewById(id);
	}
}
