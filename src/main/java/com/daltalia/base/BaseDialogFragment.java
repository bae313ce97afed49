/*
 * Base dialog fragment that removes the title bar and makes the window background transparent.
 * Subclasses then build the view, fill in data and attach listeners, in that order. The root view
 * is kept so that findView can look up children by id or tag.
 */
package com.daltalia.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		// Android requires requestFeature before the window's content is set, which is why it runs
		// here, before the root view is returned.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 获取数据
		rootView = initView(inflater, container, savedInstanceState);
		// rootView is already assigned at this point, so findView works inside initData and
		// initListener.
		initData(rootView, savedInstanceState);
		initListener(rootView, savedInstanceState);
		return rootView;
	}

	private View rootView;

	protected abstract View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData(View rootView, Bundle savedInstanceState);

	/**
	 * Optional hook; it does nothing unless a subclass overrides it.
	 */
	protected  void initListener(View rootView, Bundle savedInstanceState){}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// Returns null before onCreateView has run. The unchecked cast means a wrong type fails
		// with a ClassCastException at the caller.
		return rootView != null ? (T) rootView.findViewById(id) : null;
	}
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(String tag) {
		return rootView != null ? (T) rootView.findViewWithTag(tag) : null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
