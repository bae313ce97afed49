/*
 * Holds a fragment's inflated root view and offers view lookup, keyboard hiding and a loading
 * dialog on top of it. The root exists only after create, so findView and hideSoftInputMethod
 * depend on create having run first. getActivity goes through the fragment and follows its
 * attachment.
 */
package com.daltalia.impl;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalia.base.BaseViewDelegateFragment;
import com.daltalia.dialog.LoadingDialog;
import com.cynovio.utils.InputMethodKeyboardUtils;

/**
 * 界面代理: 负责布局和控件, 业务留在对应的 {@link BaseViewDelegateFragment} 中.
 * 由 fragment 依次调用 setFragment, create, initWidget, initListener.
 */
public abstract class BaseViewDelegate<P extends BaseViewDelegateFragment> {
    protected P mFragment;
    private View mRootView;
    private DialogFragment mLoadingDialog;

    /**
     * 根布局
     */
    public abstract int getRootLayoutId();

    public void setFragment(P fragment) {
        mFragment = fragment;
    }

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false applies its layout params without adding
        // the view to it.
        mRootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public View getRootView() {
        return mRootView;
    }

    public void initWidget() {
    }

    public void initListener() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRootView.findViewById(id);
    }

    public FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    public void hideSoftInputMethod() {
        InputMethodKeyboardUtils.forceHideKeyboard(getActivity(), mRootView);
    }

    public void showLoadingDialog() {
        mLoadingDialog = LoadingDialog.getInstance("正在加载...", false);
        mLoadingDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            // dismissAllowingStateLoss works even after the activity has saved its state. Clearing
            // the field makes a second dismiss do nothing.
            mLoadingDialog.dismissAllowingStateLoss();
            mLoadingDialog = null;
        }
    }
}
