/*
 * Decides whether paging has run past the last page, and hides the list footer when it has.
 */
package com.daltalia.utils;

import com.daltalia.view.RefreshListView;
import com.cynovio.base.BaseFragment;

public final class ListViewUtils {

	private ListViewUtils() {
	}

	/**
	 * 是否已经到最后一页, 是则结束加载更多
	 *
	 * @param page       将要加载的页(从0开始)
	 * @param totalPages 总页数
	 */
	public static boolean isArriveFoot(BaseFragment fragment, int page, int totalPages, RefreshListView listView) {
		// Pages count from 0. With 3 total pages, page 3 returns true and page 2 returns false.
		// With a null listView the result is the same, only the footer is left alone.
		if (page >= totalPages) {
			if (listView != null) {
				listView.hideFooterView();
			}
			return true;
		}
		return false;
	}
}
