/*
 * Builds one carousel page view from the container, data list, item and position.
 */
package com.daltalia.interfaces;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 生成轮播的每一页
 */
public interface SetPagerItem<T> {

	View onSetPagerItem(ViewGroup container, List<T> datas, T item, int position);
}
