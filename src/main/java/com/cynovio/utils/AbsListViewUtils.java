/*
 * Expands every group of an expandable list; an adapter with no groups leaves the list unchanged.
 */
package com.cynovio.utils;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AbsListViewUtils {

	/**
	 * 展开所有的组
	 */
	public static void expandAllList(ExpandableListView listView, ExpandableListAdapter adapter) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
}
