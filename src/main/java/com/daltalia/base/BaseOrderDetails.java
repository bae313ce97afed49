/*
 * Shows the details of one retail purchase order. Subclasses supply the layout and view ids, and
 * this base class binds the header, shop, receiver, fee and item views from one detail request.
 * initData restores the order from the arguments when needed and finds the views. Each onResume
 * attaches the item adapter and posts this fragment as a Runnable, so run sends the request 220 ms
 * later. A successful response fills fees, shop info, order info and then items, whose rows
 * setItemData binds using the order type and the book flag that setOrderInfo sets.
 */
package com.daltalia.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.adapter.OrderChargeAdapter;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.MainActivity;
import com.daltalia.model.OrderDetailsItem;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.UiUtils;
import com.daltalia.view.SListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.json.Tasker;
import com.cynovio.utils.ToastUtil;
import com.cynovio.view.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供应商订单详情Fragment抽取
 */
public abstract class BaseOrderDetails extends UmengBaseFragment implements
		DefaultAdapter.Callback<OrderDetailsItem>, View.OnClickListener {
	/**
	 * Read from the SignModel passed to the constructor, or from the arguments of a fragment the
	 * system re-creates; every detail request built by getRequseJSON uses this id.
	 */
	protected int mRetailOrderId;
	/**
	 * Static, so every instance shares it: the flag from the most recently loaded order decides
	 * the no-price badge and hidden prices in the item rows of any instance.
	 */
	private static String book;
	/**
	 * Set by setOrderInfo from the response; it stays null until the first successful request.
	 */
	protected String orderCode;
	/**
	 * These money fields are filled by setOrderInfo from each successful response and are 0 until
	 * then.
	 */
	protected double mFreightTotal;
	protected double mFreightPaid;
	protected double mServiceCharge;
	protected double mExpectPayMoney;
	protected double mCommMoney;
	protected double mOrderMoney;
	protected OnBackUpdatData mBackUpdatData;
	protected SignModel mSignModel;
	protected TitleView mTitleView;
	protected TextView mOrderCodeTv, mOrderCreateTimeTv, mOrderStatusTv,
			mTotalVarietyTv, mTotalQuantityTv, mTotalWeightTv,
			mSupplierRemarkTv, mSupplierStoreNameTv, mSupplierShopNameTv,
			mCommMoneyTv, mSupplierPhoneTv, mSupplierCallTv;
	/**
	 * Found by getSendTimeId and filled with the raw sendTime string.
	 */
	private TextView mSendTitmeTv;
	protected MyListView mListView;
	protected OrderDetailsType mOrderType;
	protected BaseAdapter mAdapter;
	protected List<OrderDetailsItem> mDatas;
	/**
	 * Always found by id and only given an adapter when a response carries a non-empty feeList.
	 */
	private SListView mLv_charge;
	private OrderChargeAdapter orderChargeAdapter;
	/**
	 * Stays null when getSoundMoneyId returns 0, so every use checks that id first.
	 */
	private TextView mTv_soundMoney;

	protected int getOrderStatusId() {
		return R.id.order_status_tv;
	}

	protected abstract int getTotalWeightId();

	protected abstract int getVarietyId();

	protected abstract int getQuantityId();

	protected int getSendTimeId() {
		return R.id.order_send_time_tv;
	}

	protected int getOrderCodeId() {
		return R.id.odl_order_code_tv;
	}

	protected int getOrderCreateTimeId() {
		return R.id.odl_create_time_tv;
	}

	protected abstract int getSuppliseNoteId();

	protected int getSupplierAddressId() {
		return R.id.odl_address_tv;
	}

	protected int getSupplierShopNameId() {
		return R.id.odl_supplier_shop_name;
	}

	protected int getSupplierStoreNameId() {
		return R.id.odl_supplier_store_name;
	}

	protected abstract int getCommMoneyId();

	protected int getCallPhoneIb() {
		return R.id.odl_call_phone_tv;
	}

	protected abstract int getChargeLvId();

	/** Returns 0 when the layout has no paid-amount view. */
	protected abstract int getSoundMoneyId();

	protected abstract int getLayoutId();

	protected abstract int getListItemLayout();

	/**
	 * Copies the order id, status and order type into the arguments so that a system re-created
	 * instance can rebuild its SignModel in initData. The callback cannot go into the Bundle and
	 * is lost on re-creation.
	 */
	public BaseOrderDetails(OnBackUpdatData backUpdatData, SignModel signModel,
			OrderDetailsType orderType) {
		super();
		this.mSignModel = signModel;
		mRetailOrderId = signModel.retailOrderId;
		this.mOrderType = orderType;
		this.mBackUpdatData = backUpdatData;
		Bundle args = new Bundle();
		args.putInt("retailOrderId", mRetailOrderId);
		args.putString("status", signModel.status);
		args.putSerializable("orderType", orderType);
		setArguments(args);
	}

	/** For the system's re-creation: initData reads the order back from the arguments. */
	protected BaseOrderDetails() {
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from the XML are not applied
		// here.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// Re-created by the system: the order comes back from the arguments, its callback does not.
		if (mSignModel == null) {
			// A re-created fragment's SignModel holds only the id and status; the phone is filled
			// later by setShopInfo.
			mSignModel = new SignModel(getArguments().getInt("retailOrderId"));
			mSignModel.status = getArguments().getString("status");
			mRetailOrderId = mSignModel.retailOrderId;
			mOrderType = (OrderDetailsType) getArguments().getSerializable("orderType");
		}
		mDatas = new ArrayList<>();
		mTitleView = findView(R.id.title_view);
		mListView = findView(R.id.listview_lv);
		// The adapter binds rows through this fragment's setItemData, and mDatas is the list that
		// run clears and refills.
		mAdapter = new DefaultAdapter<>(activity, mDatas, getListItemLayout(),
				this);
		mOrderCodeTv = findView(getOrderCodeId());
		mOrderCreateTimeTv = findView(getOrderCreateTimeId());
		mOrderStatusTv = findView(getOrderStatusId());
		mSendTitmeTv = findView(getSendTimeId());
		mTotalVarietyTv = findView(getVarietyId());
		mTotalQuantityTv = findView(getQuantityId());
		mTotalWeightTv = findView(getTotalWeightId());
		mSupplierRemarkTv = findView(getSuppliseNoteId());
		mLv_charge = findView(getChargeLvId());
		// A layout with no paid-amount view returns 0 here, so the lookup is skipped.
		if (getSoundMoneyId() != 0)
			mTv_soundMoney = findView(getSoundMoneyId());

		mCommMoneyTv = findView(getCommMoneyId());

		mSupplierShopNameTv = findView(getSupplierShopNameId());
		mSupplierPhoneTv = findView(getSupplierAddressId());
		mSupplierCallTv = findView(getCallPhoneIb());
		mSupplierStoreNameTv = findView(getSupplierStoreNameId());

		setTitle();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to this fragment posts another detail request.
		mListView.setAdapter(mAdapter);
		mListView.postDelayed(this, 220);
		super.onResume();
	}

	protected final void setTitle() {
		mTitleView.setTitleText(getTitleName());
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setLeftButtonListener(this);
		mSupplierCallTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.odl_call_phone_tv:
			// Dials the phone that setShopInfo stored, so before the first successful response the
			// number is whatever the SignModel already held.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mSignModel.phone)));
			break;
		case R.id.title_left_btn:
			// After the back stack is popped the callback is notified and then cleared, so
			// onDestroyView passes null instead of the same callback a second time.
			AppUtils.popBackStack((FragmentActivity) activity);
			AppUtils.updata(mBackUpdatData);
			mBackUpdatData = null;
			break;
		}
	}

	@Override
	public void run() {
		JsonUtil.request(this, getRUL(), getRequseJSON(),
				new BufferDialogJsonCallback(getActivity(), true) {

					private View mContentView;

					@Override
					public void onPrepares() {
					}

					@Override
					public void onSucceed(JSONObject jsonObject,
							int responseCode, byte origin) {
						// When success is false nothing is updated and no message is shown.
						if (jsonObject.getBoolean("success")) {
							JSONObject obj = jsonObject
									.getJSONObject("obj");
							JSONArray feeListJs = obj
									.getJSONArray("feeList");
							if (feeListJs != null && feeListJs.size() != 0) {
								// Gson turns the fee array into a list of string maps, so every
								// fee value reaches the adapter as text.
								Gson gson = new Gson();
								Type types = new TypeToken<ArrayList<HashMap<String, String>>>() {
								}.getType();
								ArrayList<HashMap<String, String>> feeList = gson
										.fromJson(feeListJs.toJSONString(),
												types);
								// The first non-empty fee list builds the adapter; later responses
								// re-attach that adapter and notify it.
								if (orderChargeAdapter == null) {
									orderChargeAdapter = new OrderChargeAdapter(
											BaseOrderDetails.this.activity, feeList);
									mLv_charge.setAdapter(orderChargeAdapter);
								} else {
									mLv_charge.setAdapter(orderChargeAdapter);
									orderChargeAdapter.notifyDataSetChanged();
								}
							}
							if (getSoundMoneyId() != 0)
								mTv_soundMoney.setText("实付: ¥"
										+ obj.getString("expectPayMoney"));
							// Shop info goes first because it stores the phone used by the dial
							// button. setOrderInfo then sets the book flag before the items are
							// refreshed, so the rebind sees the current flag.
							setShopInfo(obj);
							setOrderInfo(obj);
							JSONArray jsonArray = obj
									.getJSONArray("items");
							// Only a non-empty items array replaces the rows. An empty or missing
							// array keeps the previous rows and shows the obj's msg when there is
							// one.
							if (jsonArray != null && jsonArray.size() > 0) {
								if (mDatas.size() != 0)
									mDatas.clear();
								mDatas.addAll(JSON.parseArray(
										jsonArray.toJSONString(),
										OrderDetailsItem.class));
								if (mAdapter != null)
									mAdapter.notifyDataSetChanged();
							} else {
								String msg = obj.getString("msg");
								if (!TextUtils.isEmpty(msg))
									ToastUtil.shortToast(BaseOrderDetails.this.activity, msg);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode,
							String msg) {
						// Every transport failure gives the same network-error toast, whatever the
						// code or message.
						ToastUtil.shortToast(BaseOrderDetails.this.getContext(), AppUtils.getString(
								BaseOrderDetails.this, R.string.network_error));
					}

					@Override
					public void onFinished(int responseCode) {
						if (mContentView != null)
							mContentView.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void setItemData(ViewHolder holder,
			List<OrderDetailsItem> adapterDatas, int position) {
		// Reads from mDatas, the list run refills, rather than from the adapterDatas parameter.
		OrderDetailsItem item = mDatas.get(position);
		// The product image URL is the fixed prefix plus productImg, using the placeholder bitmap
		// from MainActivity, so the hosting activity must be a MainActivity.
		BitmapLoader.loader(holder.retrieveView(R.id.odi_prod_img_iv),
				"http://image.shop.example/supply/product/"
				+ item.productImg, ((MainActivity) activity)
				.getProdctBitmap(),true);
		// A special item's sale icon wins over the no-price tag, and the tag appears only when the
		// shared book flag is "1".
		if (item.special == 1) {
			holder.setVisibility(R.id.odi_sale_img_iv, View.VISIBLE);
			holder.setBackgroundRes(R.id.odi_sale_img_iv, R.drawable.sale_icon)
					.setVisibility(R.id.odi_sale_img_iv, View.VISIBLE);
		} else if ("1".equals(book)) {
			holder.setVisibility(R.id.odi_sale_img_iv, View.VISIBLE);
			holder.setBackgroundRes(R.id.odi_sale_img_iv,
					R.drawable.no_price_tag);
		} else {
			holder.setVisibility(R.id.odi_sale_img_iv, View.GONE);
		}

		holder.setText(R.id.odi_prodname_tv, item.productName).setText(
				R.id.odi_origin_tv,
				UiUtils.getColorText("产地 : " + item.getLocalityName(),
						item.getLocalityName(), MyColors.green));

		if (!TextUtils.isEmpty(item.descriptive)
				&& !"null".equals(item.descriptive)) {
			holder.setVisibility(R.id.odi_desc_tv, View.VISIBLE).setText(
					R.id.odi_desc_tv, item.descriptive);
		} else {
			holder.setVisibility(R.id.odi_desc_tv, View.GONE);
		}
		// INVISIBLE instead of GONE keeps the level view's space, so rows without a level stay
		// aligned.
		if (!TextUtils.isEmpty(String.valueOf(item.level))
				&& !TextUtils.isEmpty(item.levelName)) {
			holder.setVisibility(R.id.odi_level_tv, View.VISIBLE);
			UiUtils.setLevel((TextView) holder.getView(R.id.odi_level_tv),
					item.level, item.levelName);
		} else {
			holder.setVisibility(R.id.odi_level_tv, View.INVISIBLE);
		}
		// Items sold in 斤 always show the weighed weight, for example bookWeight 12.5 gives "称重重量
		// : 12.5斤" and 0 gives "---". Other units show the actual piece count only for the two
		// order types below.
		if ("斤".equals(item.saleUnitName)) {
			holder.setText(
					R.id.odi_weight_tv,
					(item.bookWeight <= 0 ? "称重重量 : ---"
							: "称重重量 : " + item.bookWeight + "斤"))
					.setVisibility(R.id.odi_weight_tv, View.VISIBLE);
		} else if (mOrderType == OrderDetailsType.AlreadyOpen
				|| mOrderType == OrderDetailsType.AlreadyReservation) {
			holder.setText(R.id.odi_weight_tv,
					(item.actualPiece <= 0 ? "实际件数 : ---"
							: "实际件数 : " + item.actualPiece + "件")).setVisibility(
					R.id.odi_weight_tv, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.odi_weight_tv, View.GONE);
		}

		holder.setText(R.id.odi_pack_tv, "包装 : " + item.getPackName())
				.setText(R.id.odi_brand_tv, "品牌 : " + item.brandName)
				.setText(R.id.odi_prodect_number_tv, "编号 : " + item.productNumber)
				.setText(R.id.odi_quantity_tv, "下单件数 : " + item.bookPiece + "件");
		// item.price must be a numeric string, because every branch parses it. When the order is
		// AlreadyOpen and book is "1", the text is still set but the view is hidden.
		if (mOrderType == OrderDetailsType.AlreadyOpen) {
			if("1".equals(book)){
				holder.setText(
						R.id.odi_price_tv,
						Double.parseDouble(item.price) > 0 ? UiUtils
								.getPriceText("￥", item.price, "/" + item.saleUnitName)
								: "单价 : ----");
				holder.setVisibility(R.id.odi_price_tv, View.GONE);
			}else{
				holder.setVisibility(R.id.odi_price_tv, View.VISIBLE);
				holder.setText(
						R.id.odi_price_tv,
						Double.parseDouble(item.price) > 0 ? UiUtils
								.getPriceText("￥", item.price, "/" + item.saleUnitName)
								: "单价 : ----");
			}
		} else {
			holder.setVisibility(R.id.odi_price_tv, View.VISIBLE);
			holder.setText(
					R.id.odi_price_tv,
					Double.parseDouble(item.price) > 0 ? UiUtils
							.getPriceText("￥", item.price, "/" + item.saleUnitName)
							: "单价 : ----");
		}
		// A subtotal of 0 or less shows the placeholder. AlreadyOpen orders with book "1" always
		// show it.
		if (mOrderType == OrderDetailsType.AlreadyOpen) {
			if ("1".equals(book)){
				holder.setText(R.id.odi_sums_tv,"小计 : ----");
			}else{
				holder.setText(
						R.id.odi_sums_tv,
						item.subtotal > 0 ? "小计 : ￥" + item.subtotal
								: "小计 : ----");
			}
		} else {
			holder.setText(R.id.odi_sums_tv,
					item.subtotal > 0 ? "小计 : ￥" + item.subtotal : "小计 : ----");
		}
		// The properties row is shown only when the item has at least one property.
		holder.setVisibility(R.id.odi_properties_ll, item.properties != null
				&& item.properties.size() > 0 ? View.VISIBLE : View.GONE);

		UiUtils.addFirstView((LinearLayout) holder.getView(R.id.odi_second_ll),
				item.properties);
		UiUtils.addOtherProperties(
				(LinearLayout) holder.getView(R.id.odi_properties_ll),
				item.properties, 1);

	}

	protected void setOrderInfo(JSONObject jsonObject) {
		// Also sets the shared book flag, which later rebinds of item rows read.
		orderCode = jsonObject.getString("orderCode");
		mOrderCodeTv.setText("订单号 : " + jsonObject.getString("orderCode"));
		book = jsonObject.getString("book");
		mOrderCreateTimeTv.setText("下单时间 : "
				+ jsonObject.getString("createdTime"));
		mOrderStatusTv.setText(getOrderStatus(jsonObject.getIntValue("status")));
		mSendTitmeTv.setText(jsonObject.getString("sendTime"));
		mCommMoney = jsonObject.getDoubleValue("productTotalMoney");
		mFreightTotal = jsonObject.getDoubleValue("freightTotal");
		mFreightPaid = jsonObject.getDoubleValue("freightPaid");
		mServiceCharge = jsonObject.getDoubleValue("serviceCharge");
		mExpectPayMoney = jsonObject.getDoubleValue("expectPayMoney");
		// A zero or negative product total shows "----", otherwise "￥" plus the double, for
		// example 35.0 gives "￥35.0".
		mCommMoneyTv.setText(mCommMoney <= 0 ? "----" : "￥" + mCommMoney);
		String totalProduct = String.valueOf(jsonObject
				.getIntValue("totalProduct"));
		int totalAmount = jsonObject.getIntValue("totalAmount");
		mTotalVarietyTv.setText(UiUtils.getColorText(totalProduct + "个商品",
				totalProduct, MyColors.yellow));
		mTotalQuantityTv.setText(UiUtils.getColorText("共" + totalAmount + "件",
				String.valueOf(totalAmount), MyColors.yellow));
		String leaveMessage = jsonObject.getString("leaveMessage");
		// Without a message the note view keeps its layout text, including text from an earlier
		// response.
		if(!TextUtils.isEmpty(leaveMessage))
		mSupplierRemarkTv.setText(leaveMessage);

		((TextView) findView(R.id.order_receive_name_tv)).setText(jsonObject
				.getString("receiveName"));

		((TextView) findView(R.id.order_receive_phone_tv)).setText(jsonObject
				.getString("phone"));

		((TextView) findView(R.id.order_receive_address_tv)).setText(jsonObject
				.getString("address"));

	}
	/**
	 * Maps an order status code to its display text.
	 * 
	 * @param status
	 * @return
	 */
	private CharSequence getOrderStatus(int status) {
		// Codes 1 and 2 map to the same text. Code 4 and any code not listed return an empty
		// string, which leaves the status view blank.
		String statusText = "";
			switch (status) {
			case 0:
				statusText="卖家未处理";
				break;
			case 1:
				statusText="等待收货";
				break;
			case 2:
				statusText="等待收货";
				break;
			case 3:
				statusText="已付款";
				break;
			case 5:
				statusText="等待卖家确认";
				break;
			case 6:
				statusText="交易关闭";
				break;
			}
		return statusText;
	}

	protected final void setShopInfo(JSONObject jsonObject) {
		// Stored on the shared SignModel so the dial button in onClick uses the number from the
		// latest response.
		mSignModel.phone = jsonObject.getString("supplyPhone");
		mSupplierShopNameTv.setText(jsonObject.getString("supplyStoreName"));
		mSupplierPhoneTv.setText("联系电话 : " + mSignModel.phone);
		mSupplierStoreNameTv.setText("供应商 : "
				+ jsonObject.getString("supplyStoreName"));
	}

	protected String getRequseJSON() {
		// The request body depends only on mRetailOrderId, so it is the same for every resume.
		return Tasker.jsonToString(SignModel
				.genRetailBuyOrderDetail(mRetailOrderId));
	}

	protected final String getRUL() {
		return URLS.retailBuyOrderDetail;
	}

	protected final String getTitleName() {
		String name = "";
		// Every listed type gives the same title and an unlisted type gives an empty one; a null
		// mOrderType makes this switch throw a NullPointerException.
		switch (mOrderType) {
		case AlreadyOpen:
			name = "订单详情";
			break;
		case AlreadyReservation:
			name = "订单详情";
			break;
		case WaitOpen:
			name = "订单详情";
			break;
		case WaitReservation:
			name = "订单详情";
			break;
		case HistoryOpen:
			name = "订单详情";
			break;
		case HistoryReservation:
			name = "订单详情";
			break;
		case WaitPay:
			name = "订单详情";
			break;

		}
		return name;
	}

	public double getCommMoney() {
		// Returns 0 until setOrderInfo has run once.
		return mCommMoney;
	}
	protected boolean isShowWeightLayout() {
		// True only for the status strings "1", "3" and "9"; a null status gives false.
		return "1".equals(mSignModel.status) || "3".equals(mSignModel.status)
				|| "9".equals(mSignModel.status);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Called whenever the view is torn down; after a back-button exit the callback is already
		// null here.
		AppUtils.updata(mBackUpdatData);
	}
}
