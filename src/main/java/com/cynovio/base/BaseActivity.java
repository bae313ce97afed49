/*
 * Builds an untitled activity: initView supplies the content view, then initData runs once the
 * views exist.
 */
package com.cynovio.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Activity基类 (非FragmentActivity): 无标题, 依次 initView / initData
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initView(savedInstanceState));
		initData(savedInstanceState);
	}

	/**
	 * 初始化视图
	 */
	public abstract View initView(Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle savedInstanceState, View... view);
}
