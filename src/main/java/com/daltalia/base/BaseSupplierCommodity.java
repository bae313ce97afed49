/*
 * Base for the supplier commodity list pages. initData builds an adapter over mDatas and gets the
 * refreshable list from the subclass's RefreshLayout. It hands the list, data and adapter to a
 * subclass decoder, which gets the request URL, the variety and quantity views and this fragment
 * as its callback. The first load is a pull-down refresh posted after getDelayMillis. The confirm
 * button leads to the subclass's addShopCart.
 */
package com.daltalia.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.fragment.commodity.SupplierOpeningCommodity;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.other.BaseCommodityListDateDecoreta;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商商品页面抽取基类
 */
public abstract class BaseSupplierCommodity extends UmengBaseFragment
		implements View.OnClickListener, BaseCommodityListDateDecoreta.RequestDataCallback, OnBackUpdatData {
	protected TextView mVarietyTv;
	protected TextView mQuantityTv;
	protected RefreshListView mListView;
	protected List<SupplierCommodityModel> mDatas;
	protected DefaultAdapter<SupplierCommodityModel> mAdapter;
	protected BaseCommodityListDateDecoreta mDecodeCommodity;

	/**
	 * Builds the opening-commodity page for one shop with the parent's shopcart. It registers the
	 * page as an update listener on the parent, so the parent can call it back later.
	 */
	public static BaseSupplierCommodity getOpening(
			SupplierCommoditys supplierCommoditys, int shopid) {
		BaseSupplierCommodity baseSupplierCommodity = SupplierOpeningCommodity
				.getInstance(shopid, supplierCommoditys.getShopcart(),
						supplierCommoditys);
		supplierCommoditys.addOnBackUpdataDataListener(baseSupplierCommodity);
		return baseSupplierCommodity;
	}

	protected abstract int getShopId();

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mVarietyTv = findView(R.id.scv_variety_cb);
		mQuantityTv = findView(R.id.scv_quantity_cb);
		mDatas = new ArrayList<>();
		mAdapter = new DefaultAdapter<>(activity, mDatas,R.layout.stock_commodity_list_item, getOnSetItemData());
		mListView = ((RefreshLayout) findView(getRefreshLayoutId()))
				.getListView(mAdapter, getEmptyMsg(), null);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setBackgroundDrawable(new ColorDrawable(MyColors.BODY_COLOR));
		// The decoder must exist before the delayed run fires, since pullDownRefresh is expected
		// to reach the listener set on the next line.
		mDecodeCommodity = getDataDecode(activity, mListView, mDatas, mAdapter);
		mDecodeCommodity.setOnRefreshListener(requestURL(), mVarietyTv,
				mQuantityTv, this);

		handler.postDelayed(this, getDelayMillis());
	}

	protected abstract long getDelayMillis();

	@Override
	public void initListener(View... view) {
		findView(R.id.scv_confirm_btv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scv_confirm_btv:
			addShopCart();
			break;

		}
	}

	protected abstract void addShopCart();

	protected abstract String getEmptyMsg();

	protected List<SupplierCommodityModel> getDatas() {
		return mDatas;
	}

	protected abstract DefaultAdapter.Callback<SupplierCommodityModel> getOnSetItemData();

	protected abstract int getRefreshLayoutId();

	protected abstract String requestURL();

	protected abstract BaseCommodityListDateDecoreta getDataDecode(
			Activity activity, RefreshListView listView,
			List<SupplierCommodityModel> datas,
			DefaultAdapter<SupplierCommodityModel> adapter);

	@Override
	public void run() {
		// Runs from the handler post in initData, so the first load starts after the subclass's
		// delay instead of while the view is being built.
		mListView.pullDownRefresh();
	}

}
