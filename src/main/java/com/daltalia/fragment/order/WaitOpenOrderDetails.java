/*
 * Shows the details of an order waiting to be opened and lets the user confirm receipt of its
 * goods. The base class does the shared loading and layout, and calls back here for view ids, row
 * binding and the parsed order JSON, where setOrderInfo enables the confirm button and keeps the
 * item list for the weight screen. Confirming posts the order code with the user's bearer token.
 * On success it tells the fragment tagged "SignFragment" to select item 2 and goes back. The host
 * can also switch the button through updata.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseOrderDetails;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.HttpModel;
import com.daltalia.model.OrderDetailsItem;
import com.daltalia.model.SignModel;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @see 等待开单订单详情
 *
 */
@SuppressLint("ValidFragment")
public class WaitOpenOrderDetails extends BaseOrderDetails implements
		OnBackUpdatData {

	/** 确认收货按钮 */
	private TextView mTakePayBtv;
	
	/** 订单商品信息 */
	private List<OrderDetailsItem> mCommodityList;
	
	/** 订单中折扣金额 */
	private double mDeductSallerMoney;

	
	/**
	 * Factory entry point; the constructor with the order is private so the app makes instances
	 * only here.
	 */
	public static final BaseOrderDetails getInstance(OnBackUpdatData backUpdatData, SignModel signModel, OrderDetailsType orderType) {
		// Hands the listener, order and type to the base class, which holds the order state used
		// below, such as orderCode and mRetailOrderId.
		return new WaitOpenOrderDetails(backUpdatData, signModel, orderType);
	}
	
	private WaitOpenOrderDetails(OnBackUpdatData backUpdatData, SignModel signModel, OrderDetailsType orderType) {
		super(backUpdatData, signModel, orderType);
	}

	/** For the system's re-creation (rotation, process restore). */
	public WaitOpenOrderDetails() {
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.wait_open_order_details_layout;
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		super.initData(savedInstanceState, view);
		// Looked up after the base initData has run, because initListener and setOrderInfo both
		// use this view.
		mTakePayBtv = findView(R.id.woodl_take_pay_btv);
	}

	@Override
	public void initListener(View... view) {
		super.initListener(view);
		mTakePayBtv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The weight row gets this fragment as its listener only in setOrderInfo, and only when
		// the order has items and isShowWeightLayout is true.
		case R.id.woodl_weight_ll:
			//去计费详情
			FragmentUtil.switchOut(getActivity(), this, new WeightDetails(mRetailOrderId, mCommodityList));
			break; 
		case R.id.woodl_take_pay_btv:
			//确认收货
			AjaxParams params = new AjaxParams();
			// The receipt call sends only the order code. Authorization is a bearer header built
			// from the stored user token.
			params.put("orderCode", orderCode);
			String url = URLS.receiptOfGoodsUrl;
			FinalHttp fh = new FinalHttp();
			fh.addHeader("Authorization", "Bearer " + UserDataUtils.getToken());
			fh.post(url, params, new AjaxCallBack<String>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtil.shortToast(activity, "确认收货失败");
				}
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					// success, msg and obj are read again from the raw JSON into the model, so
					// they come from the response keys themselves.
					HttpModel model = JSON.parseObject(s, HttpModel.class);
					model.jobj = JSON.parseObject(s).getJSONObject("obj");
					model.success = JSONObject.parseObject(s).getBoolean("success");
					model.msg = JSONObject.parseObject(s).getString("msg");
					if (model.success) {
						// Left meanwhile (the view is gone): there is no screen to move on from.
						if (getView() == null) {
							return;
						}
						SignFragment signFragment = (SignFragment) getActivity()
								.getSupportFragmentManager().findFragmentByTag(
										"SignFragment");
						// Selects item 2 on the sign screen before popping back to it.
						signFragment.setOnClickItem(2);
						getActivity().onBackPressed();
					} else {
						ToastUtil.shortToast(activity, model.msg);
					}
				}
			});
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected int getVarietyId() {
		return R.id.woodl_variety_or_prod_tv;
	}
	
	@Override
	protected int getQuantityId() {
		return R.id.woodl_quantity_tv;
	}
	
	@Override
	protected int getTotalWeightId() {
		return R.id.woodl_total_weight_tv;
	}
	
	
	@Override
	protected int getSuppliseNoteId() {
		return R.id.woodl_supplier_remark_tv;
	}
	
	@Override
	protected int getCommMoneyId() {
		return R.id.woodl_comm_money_tv;
	}
	
	@Override
	protected int getListItemLayout() {
		return R.layout.order_details_deduct_moneyitem_item;
	}

	@Override
	public void setItemData(ViewHolder holder, List<OrderDetailsItem> adapterDatas, int position) {
		super.setItemData(holder, adapterDatas, position);
		// Reads the row from the base class's mDatas list rather than adapterDatas.
		OrderDetailsItem item = mDatas.get(position);
		//实际件数
		holder.setText(R.id.odi_reality_quantity_tv, "实际件数 : " + item.actualPiece + "件");
		//折扣
		if (item.rebateMoney != null && item.rebateMoney.signum() >0) {
			holder.setText(R.id.odi_discount_tv, UiUtils.getColorText("折扣 : -" + item.rebateMoney.toString(), item.rebateMoney.toString(), MyColors.textOneColor))
			.setVisibility(R.id.odi_discount_tv, View.VISIBLE);
		}else{
			holder.setVisibility(R.id.odi_discount_tv, View.GONE);
		}
	}
	
	@Override
	protected int getChargeLvId() {
		return R.id.lv_order_charge;
	}
	
	@Override
	protected void setOrderInfo(JSONObject jsonObject) {
		super.setOrderInfo(jsonObject);
		handleDeductMoney(jsonObject);
		// Confirming receipt is allowed only when the amount from getCommMoney is above zero. An
		// order of 0 keeps the button disabled.
		mTakePayBtv.setEnabled(getCommMoney() > 0);
		JSONArray jsonArray = jsonObject.getJSONArray("items");
		if (jsonArray != null && jsonArray.size() > 0) {
			mCommodityList = JSON.parseArray(jsonArray.toJSONString(), OrderDetailsItem.class);
			// An order whose "items" array is missing or empty leaves the weight row alone, and
			// mCommodityList keeps any earlier value.
			if (mCommodityList != null && mCommodityList.size() > 0) {
				if (isShowWeightLayout()) {
					findView(R.id.woodl_weight_ll).setOnClickListener(this);
				}else{
					findView(R.id.woodl_weight_ll).setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void handleDeductMoney(JSONObject jsonObject){
		BigDecimal bigDecimal = jsonObject.getBigDecimal("rebateTotalMoney");
		// A missing "rebateTotalMoney" keeps the previous value, which starts at 0.
		if (bigDecimal != null) {
			mDeductSallerMoney = bigDecimal.doubleValue();
		}
	}

	@Override
	public void updata(Object... obj) {
		// With no arguments the button is enabled. Any argument disables it, whatever its value.
		mTakePayBtv.setEnabled(obj.length == 0);
	}
	
	@Override
	public void onBackmanage(String s) {
		
	}
	
	@Override
	protected int getSoundMoneyId() {
		return R.id.sound_money;
	}
	
}
