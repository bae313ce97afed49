/*
 * Supplies BaseOrderDetails with the layout and view ids for a past sale and adds the fields that
 * the shared detail screen does not fill. Each override of setItemData and setOrderInfo calls the
 * base version first, then adds its own parts. setItemData adds the actual piece count and any
 * discount to each row. setOrderInfo adds the close reason, the sign time and the actual payment,
 * and wires the weight row to open WeightDetails.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseOrderDetails;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.OrderDetailsItem;
import com.daltalia.model.SignModel;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.adapter.ViewHolder;

import java.util.List;

/** 历史开单订单详情
 * 
 */
@SuppressLint("ValidFragment")
public class HistoryOpenOrderDetails extends BaseOrderDetails {

	/**
	 * Subtracted from mExpectPayMoney in getRealityMoney.
	 */
	private double mPmoney; // 应扣商款
	@SuppressWarnings("unused")
	private double mDeductSallerMoney;// 应扣供应商金额
	/**
	 * Parsed from the order's items in setOrderInfo; it stays null when the order has no items.
	 */
	private List<OrderDetailsItem> mCommodityList; // 商品列表

	/**
	 * The constructor is private, so this factory is the only way to create the fragment.
	 */
	public static final BaseOrderDetails getInstance(OnBackUpdatData backUpdatData, SignModel signModel, OrderDetailsType orderType) {
		return new HistoryOpenOrderDetails(backUpdatData, signModel, orderType);
	}

	private HistoryOpenOrderDetails(OnBackUpdatData backUpdatData, SignModel signModel, OrderDetailsType orderType) {
		super(backUpdatData, signModel, orderType);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		super.initData(savedInstanceState, view);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.history_open_order_details_layout;// 布局id
	}

	@Override
	protected int getVarietyId() {
		return R.id.hoodl_variety_or_prod_tv;// 订单详情列表-品种或名称
	}

	@Override
	protected int getQuantityId() {
		return R.id.hoodl_quantity_tv;// 订单详情列表-数量
	}

	@Override
	protected int getSoundMoneyId() {
		return 0;
	}

	@Override
	protected int getTotalWeightId() {
		return R.id.hoodl_total_weight_tv;// 订单详情列表-重量
	}

	@Override
	protected int getSuppliseNoteId() {
		return R.id.hoodl_supplier_remark_tv; // 供应商备注
	}

	@Override
	protected int getChargeLvId() {
		return R.id.lv_order_charge; // 费用列表
	}

	@Override
	protected int getCommMoneyId() {
		return R.id.hoodl_comm_money_tv; // 应付商款 手续费
	}

	@Override
	protected int getListItemLayout() {
		return R.layout.order_details_deduct_moneyitem_item;
	}

	@Override
	public void setItemData(ViewHolder holder, List<OrderDetailsItem> adapterDatas, int position) {
		super.setItemData(holder, adapterDatas, position);
		OrderDetailsItem item = mDatas.get(position);
		holder.setText(R.id.odi_reality_quantity_tv, "实际件数 : " + item.actualPiece + "件");
		// A discount line appears only for a positive rebate. For example, 5 shows "折扣 : -5" with
		// the 5 colored, while null or 0 hides the line.
		if (item.rebateMoney != null && item.rebateMoney.doubleValue() > 0) {
			holder.setText(R.id.odi_discount_tv, UiUtils.getColorText("折扣 : -" + item.rebateMoney.toString(), item.rebateMoney.toString(),
					MyColors.textOneColor)).setVisibility(R.id.odi_discount_tv, View.VISIBLE);
		} else {
			// 当无折扣时 隐藏
			holder.setVisibility(R.id.odi_discount_tv, View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.hoodl_weight_ll) {
			FragmentUtil.switchOut(getActivity(), this, new WeightDetails(mRetailOrderId, mCommodityList));
		}

	}

	@Override
	protected void setOrderInfo(JSONObject jsonObject) {
		super.setOrderInfo(jsonObject);
		// 交易关闭
		if (mSignModel.isOrderClose()) {
			findView(R.id.odl_cause_line_v).setVisibility(View.VISIBLE);
			TextView statusDesc = findView(R.id.odl_cause_tv);
			statusDesc.setVisibility(View.VISIBLE);
			// A null reason becomes an empty string, so the text never reads "null" and the
			// colored part always has a value.
			mSignModel.statusDesc = mSignModel.statusDesc == null ? "" : mSignModel.statusDesc;
			statusDesc.setText(UiUtils.getColorText("交易关闭原因 : " + mSignModel.statusDesc, mSignModel.statusDesc, MyColors.red));
		}
		TextView signTimeTv = findView(R.id.odl_sign_time_tv);
		String signTime = jsonObject.getString("signTime");// 签收时间
		// An empty sign time shows "更新中" without the label.
		signTimeTv.setText(TextUtils.isEmpty(signTime) ? "更新中" : "签收时间 : " + signTime);

		TextView realityPayMoneyTv = findView(R.id.hoodl_reality_pay_money_tv);
		realityPayMoneyTv.setText("￥" + getRealityMoney());

		// 有商品明细时显示收货详情
		JSONArray jsonArray = jsonObject.getJSONArray("items");
		if (jsonArray != null && jsonArray.size() > 0) {
			mCommodityList = JSON.parseArray(jsonArray.toJSONString(), OrderDetailsItem.class);

			if (mCommodityList != null && mCommodityList.size() > 0) {
				// The weight row gets its click listener only here, once at least one item is
				// parsed, so onClick opens WeightDetails with a non-empty list. When
				// isShowWeightLayout() is false the row is hidden instead.
				if (isShowWeightLayout()) {
					findView(R.id.hoodl_weight_ll).setOnClickListener(this);
				} else {
					findView(R.id.hoodl_weight_ll).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The actual payment is the expected pay minus mPmoney, computed with Arith.sub.
	 */
	private final double getRealityMoney() {
		return Arith.sub(mExpectPayMoney, mPmoney);
	}
}
