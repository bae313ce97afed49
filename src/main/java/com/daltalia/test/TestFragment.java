/*
 * Shows a single inflated usable_coupon_item layout wrapped in a new FrameLayout; initData loads
 * nothing.
 */
package com.daltalia.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltalia.distributors.R;
import com.cynovio.base.BaseFragment;

public class TestFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		 
		FrameLayout view = new FrameLayout(getContext());
		// Inflated with no parent, so the item root's layout_ attributes are ignored and the
		// FrameLayout's default params apply.
		view.addView(inflater.inflate(R.layout.usable_coupon_item, null));
		
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
	}
}
