/*
 * Contract that supplies a row layout id and binds a BaseAdapter position into a view.
 */
package com.daltalia.adapter.base;

import android.view.View;

public interface IAdapterViewDelegate<T> {
    int getLayoutId();

    void showViewData(View convertView, BaseAdapter<T> adapter, int position);
}
