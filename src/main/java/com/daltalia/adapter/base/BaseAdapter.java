/*
 * A generic ListView adapter over a List<T>. getView inflates a row only when no recycled view is
 * given, then binds it first through showViewData and then through an optional delegate, which can
 * also supply per-position layouts and view types. The list is held by reference, so add, clear
 * and set change the caller's list, and the caller must notify the adapter afterwards.
 */
package com.daltalia.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalia.impl.BaseAdapterViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: 子类覆盖 showViewData 绑定数据, 或交给 {@link BaseAdapterViewDelegate}.
 */
public class BaseAdapter<T> extends android.widget.BaseAdapter {
    private Context mContext;
    private List<T> mLists;
    private int mLayoutId;
    private BaseAdapterViewDelegate<T> mViewDelegate;

    public BaseAdapter() {
    }

    public BaseAdapter(Context context) {
        this(context, null, 0);
    }

    public BaseAdapter(Context context, List<T> lists, @LayoutRes int layoutId) {
        mContext = context;
        mLists = lists;
        mLayoutId = layoutId;
    }

    public void setAdapterViewDelegate(BaseAdapterViewDelegate<T> viewDelegate) {
        mViewDelegate = viewDelegate;
        // Gives the delegate a back-reference to this adapter. A null delegate throws here.
        viewDelegate.setAdapter(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView never asks getItem for a row.
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public T getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads the type count when the adapter is attached, so the delegate has to be
        // set before setAdapter.
        return mViewDelegate == null ? 1 : mViewDelegate.getViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewDelegate == null ? 0 : mViewDelegate.getViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when inflating. A recycled view keeps its old layout, so
            // delegate view types must line up with layouts for reuse to work.
            int layoutId = mViewDelegate == null ? mLayoutId : mViewDelegate.getLayoutId(position);
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        // Both binders run on every call, the subclass first, so each must reset every field a
        // recycled row may carry over.
        showViewData(convertView, getItem(position), position);
        if (mViewDelegate != null) {
            mViewDelegate.showViewData(convertView, this, position);
        }
        return convertView;
    }

    /**
     * 绑定一项的数据
     */
    public void showViewData(View convertView, T item, int position) {
    }

    public List<T> getLists() {
        return mLists;
    }

    public void setLists(List<T> lists) {
        mLists = lists;
    }

    /**
     * 追加到列表末尾, 由调用者 notifyDataSetChanged
     */
    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        if (mLists == null) {
            mLists = new ArrayList<T>();
        }
        mLists.addAll(items);
    }

    public void clearLists() {
        if (mLists != null) {
            mLists.clear();
        }
    }

    public void setItem(int position, T item) {
        mLists.set(position, item);
    }

    public Context getContext() {
        return mContext;
    }

    public int getLayoutId() {
        return mLayoutId;
    }
}
