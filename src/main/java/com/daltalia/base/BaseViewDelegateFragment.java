/*
 * Ties a fragment's lifecycle to a view delegate of type T. initView asks the subclass to create
 * mViewDelegate, binds it to this fragment and returns the delegate's root view. The later setup,
 * pause and destroy callbacks are then passed on to it. createViewDelegate must assign
 * mViewDelegate, because every other method here dereferences it.
 */
package com.daltalia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daltalia.impl.BaseViewDelegate;
import com.daltalia.utils.FragmentUtil;

public abstract class BaseViewDelegateFragment<T extends BaseViewDelegate> extends UmengBaseFragment {
    protected T mViewDelegate;


    public T getmViewDelegate() {
        return mViewDelegate;
    }

    @Override
    public final View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        createViewDelegate();
        mViewDelegate.setFragment(this);
        mViewDelegate.create(inflater, null, savedInstanceState);
        return mViewDelegate.getRootView();
    }

    /**
     * 创建viewdelegate
     */
    protected abstract void createViewDelegate();

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mViewDelegate.initWidget();
    }



    @Override
    public void initListener(View... view) {
       // The base class handling runs first, then the delegate wires its own listeners.
       super.initListener(view);
        mViewDelegate.initListener();
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mViewDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewDelegate.onDestroy();
    }

    /**
     * Hides the soft keyboard through the delegate first, then pops the back stack of the host
     * activity.
     */
    public void popBack(){
        mViewDelegate.hideSoftInputMethod();
        FragmentUtil.popBackImmediate(getActivity());
    }



}
