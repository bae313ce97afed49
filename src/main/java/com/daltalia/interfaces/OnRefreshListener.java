/*
 * Listener for pull-down refresh and for loading more by page number.
 */
package com.daltalia.interfaces;

/**
 * 下拉刷新与加载更多
 */
public interface OnRefreshListener {

	void onPullDownRefresh();

	void onLoadingMore(int page);
}
