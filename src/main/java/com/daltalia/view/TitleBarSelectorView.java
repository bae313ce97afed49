/*
 * Lays out one child per item of a BaseAdapter inside the titbar_selector_group container and
 * gives each child an equal share of the weight. An observer registered on the adapter rebuilds
 * the children from scratch whenever the data set changes. setAdapter moves the observer to the
 * new adapter and builds the children at once.
 */
package com.daltalia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.daltalia.distributors.R;

public class TitleBarSelectorView extends LinearLayout {

	private LinearLayout mtitbarSelectorGroup;
	private BaseAdapter mlistAdapter;
	private DataSetObserver mDataSetObserver;

	public TitleBarSelectorView(Context context) {
		super(context);
		initView();
	}

	public TitleBarSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.title_second_select, this, true);
		mtitbarSelectorGroup = findViewById(R.id.titbar_selector_group);
		// This weight sum of 1 is later divided among the items; for example, 4 items get 0.25
		// each.
		setWeightSum(1f);

		initListener();
	}

	private void initListener() {
		mDataSetObserver = new DataSetObserver() {
			public void onChanged() {
				super.onChanged();
				clearView();
				// Each change discards all children, and getView always gets a null convertView,
				// so every item view is created anew.
				if (mlistAdapter.getCount() != 0) {
					addAdapterView();
				}
			}
		};
	}

	public void setAdapter(BaseAdapter listAdapter) {
		// The observer leaves the earlier adapter before it joins the new one (or the same one
		// again), and the earlier adapter's children are cleared.
		if (mlistAdapter != null) {
			mlistAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mlistAdapter = listAdapter;
		// listAdapter must be non-null; it is registered before the first build so later changes
		// rebuild automatically.
		listAdapter.registerDataSetObserver(mDataSetObserver);
		clearView();
		addAdapterView();
	}

	// 清空
	private void clearView() {
		mtitbarSelectorGroup.removeAllViews();
	}

	// 添加
	public void addAdapterView() {
		for (int i = 0; i < mlistAdapter.getCount(); i++) {
			View mView = mlistAdapter.getView(i, null, mtitbarSelectorGroup);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Float division of the weight sum: 3 items get about 0.333 each, and the loop does
			// not run for 0 items, so there is no division by zero.
			params.weight = getWeightSum() / mlistAdapter.getCount();
			mtitbarSelectorGroup.addView(mView, params);
		}
		invalidate();
	}
}
