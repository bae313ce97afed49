/*
 * Supplies per-position layouts, view types and extra binding to BaseAdapter. By default it gives
 * one view type and no extra binding, and getLayoutId() returns the layout for position 0.
 */
package com.daltalia.impl;

import android.view.View;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.base.IAdapterViewDelegate;

/**
 * 列表项的布局和数据绑定, 由 {@link BaseAdapter#setAdapterViewDelegate} 交给适配器; 可有多种布局.
 */
public abstract class BaseAdapterViewDelegate<T> implements IAdapterViewDelegate<T> {
    protected BaseAdapter<T> adapter;

    public void setAdapter(BaseAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public abstract int getLayoutId(int position);

    @Override
    public int getLayoutId() {
        return getLayoutId(0);
    }

    /**
     * 布局种类数
     */
    public int getViewCount() {
        return 1;
    }

    /**
     * Returned types must stay between 0 and getViewCount() - 1, as ListView requires.
     */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void showViewData(View convertView, BaseAdapter<T> adapter, int position) {
    }
}
