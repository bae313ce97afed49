/*
 * Confirms an opening-market cart order. The page shows delivery details read from saved config,
 * totals and fees from the CommitOrderInfoModel, and two delivery-time choices. commitOrder builds
 * the order JSON and posts it. On a response it clears the local cart only when the server reports
 * success, then moves to PlaceOrderResult in both cases; a request failure only shows a toast.
 */
package com.daltalia.fragment.shoppingcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.adapter.OrderChargeAdapter;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.ConfigConstant;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.CommitOrderInfoModel;
import com.daltalia.model.ShoppingCartListModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.view.SListView;
import com.cynovio.internal.Internal;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单(开市购物车结算): 收货信息, 商品合计, 费用, 送货时间, 提交订单
 */
@SuppressLint("ValidFragment")
public class AffirmOrderOpen extends UmengBaseFragment implements View.OnClickListener {

	private final CommitOrderInfoModel mInfo;
	/** 购物车, 下单失败返回时刷新 */
	private final OnBackUpdatData mBackUpdatData;
	private TitleView mTitleView;
	private RadioButton mBookTimeRb;
	private RadioButton mNotBookTimeRb;
	/**
	 * Filled in initData and reused by commitOrder, so the order carries the same values the page
	 * showed.
	 */
	private String mReceiver, mPhone, mAddress;
	/** 确认过的商品(下单失败返回本页时购物车已重新加载) */
	private final List<ShoppingCartListModel> mList = new ArrayList<ShoppingCartListModel>(AbsShopCartManager.getOpening().getShopcartDatas());

	/**
	 * Field initializers run before this body, so mList is a copy of the opening cart taken when
	 * the fragment is constructed.
	 */
	public AffirmOrderOpen(CommitOrderInfoModel info, OnBackUpdatData backUpdatData) {
		this.mInfo = info;
		this.mBackUpdatData = backUpdatData;
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.affirm_order_open_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mTitleView = findView(R.id.title_view);
		mTitleView.setTitleText("确认订单");
		// 收货信息由购物车确认时保存
		mReceiver = ConfigUtils.getString(activity, ConfigConstant.reciveName, "");
		mPhone = ConfigUtils.getString(activity, ConfigConstant.receiverPhone, "");
		mAddress = ConfigUtils.getString(activity, ConfigConstant.address, "");
		((TextView) findView(R.id.aoo_receiver_tv)).setText("收货人: " + mReceiver);
		((TextView) findView(R.id.aoo_phone_tv)).setText(mPhone);
		((TextView) findView(R.id.aoo_address_tv)).setText("收货地址: " + mAddress);
		((TextView) findView(R.id.aoo_variety_tv)).setText(mInfo.totalProduct + "个商品");
		((TextView) findView(R.id.aoo_quantity_tv)).setText("共" + mInfo.totalQuantity + "件");
		// Without a fee list, the charge list gets no adapter.
		if (mInfo.feeList != null) {
			((SListView) findView(R.id.aoo_charge_lv)).setAdapter(new OrderChargeAdapter(activity, mInfo.feeList));
		}
		// 送货时间: selected 为 "1" 时默认第二项; 不可选时只显示服务器选定的时间
		mBookTimeRb = findView(R.id.aoo_book_time_rb);
		mNotBookTimeRb = findView(R.id.aoo_not_book_time_rb);
		mBookTimeRb.setText(mInfo.BOOK_SEND_TIME);
		mNotBookTimeRb.setText(mInfo.NOT_BOOK_SEND_TIME);
		("1".equals(mInfo.selected) ? mNotBookTimeRb : mBookTimeRb).setChecked(true);
		// When not selectable, both buttons are disabled but the default check stays, so the
		// server's choice is the time that is submitted.
		mBookTimeRb.setEnabled(mInfo.selectable);
		mNotBookTimeRb.setEnabled(mInfo.selectable);
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setLeftButtonListener(this);
		findView(R.id.aoo_commit_btv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			AppUtils.popBackStack((FragmentActivity) activity);
			break;
		case R.id.aoo_commit_btv:
			commitOrder();
			break;
		}
	}

	/**
	 * 提交订单, 结果页面 PlaceOrderResult
	 */
	private void commitOrder() {
		if (Internal.isNetworkConnected(activity, getString(R.string.network_error))) {
			// initData always checks one button, so sendTime is the text of the chosen or default
			// option.
			String sendTime = (mBookTimeRb.isChecked() ? mBookTimeRb : mNotBookTimeRb).getText().toString();
			JSONObject order = JSON.parseObject(ShoppingCartListModel.genCreateRetailOrder(
					CommodityType.OPENING_MARKET, mPhone, mReceiver, mAddress, sendTime));
			// The request carries the snapshot list, not the live cart.
			order.put("list", mList);
			JsonUtil.request(this, URLS.addDispOrder, order,
					new BufferDialogJsonCallback(getActivity(), false) {
						@Override
						public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
							// fastjson's getBooleanValue returns false when the key is absent, and
							// that counts as a failed order.
							boolean success = jsonObject.getBooleanValue("success");
							// 下单成功后本地购物车(只剩已下单的商品)清空
							if (success) {
								AbsShopCartManager.getOpening().getShopcartDatas().clear();
							}
							// The result page gets the cart's refresh callback, the outcome and
							// the server message, whether or not the order succeeded.
							FragmentUtil.switchFragment((FragmentActivity) activity, AffirmOrderOpen.this,
									PlaceOrderResult.getInstance(mBackUpdatData, success, jsonObject.getString("msg")));
						}

						@Override
						public void onFailure(Throwable t, int responseCode, String msg) {
							// A transport failure stays on this page, so the order can be
							// submitted again.
							ToastUtil.shortToast(activity, activity.getString(R.string.network_or_system_error));
						}
					});
		}
	}

}
