/*
 * Shows the amount due for one order, loads the coupons that can be used for it and the payment
 * channels that are open, and starts an Alipay or WeChat payment with the chosen coupon. initData
 * posts run() after 220 ms. run() fetches the coupons and preselects the first one through
 * onSelect, and its onFinish chains getPayWay(). The onFinish of getPayWay() closes the loading
 * dialog that run() opened, so one dialog covers both requests. confirmPay() hands the order code
 * and coupon id to the chosen pay class, which reports back through onPaySucceed, onPayFailure or
 * onPayRunning. On success the fragment reports the trade number to the server, switches to the
 * result screen and drops its update listener.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.personal_center.coupon.CouponSelectCackball;
import com.daltalia.fragment.personal_center.coupon.UsableCoupon;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.MainActivity;
import com.daltalia.model.CouponModel;
import com.daltalia.model.SignModel;
import com.daltalia.pay.alipay.AlipayPay;
import com.daltalia.pay.alipay.PayResultCallback;
import com.daltalia.pay.wxpay.WeixinPay;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.json.Tasker;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 确认支付
 * 
 */
@SuppressLint("ValidFragment")
public class ConfirmPay extends UmengBaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, CouponSelectCackball, View.OnTouchListener, PayResultCallback {

	public static final String TAG = "ConfirmPay";
	private TitleView mTitleView;
	private TextView mOrderMoneyTv;// 应付金额
	private TextView mCouponTv;// 优惠券
	private TextView mCouponAmountTv;// 优惠券数量

	private TextView mCouponMoneyTv;// 优惠券金额
	private CheckBox mAlipayCb;// 支付平台
	private CheckBox mWeixinCb;
	private TextView mNetPayTv;// 实付款
	private TextView mPayBtn;// 支付按钮
	private List<SignModel> mOrderDatas;
	private final String STATUS = "1,2";
	private OnBackUpdatData mBackUpdatData;
	/**
	 * Order total fixed at construction; every due and net-pay figure shown on this screen is
	 * derived from it.
	 */
	private final double mOrderMoney;
	private String mOrderCode;
	private List<CouponModel> mCouponsData;
	/**
	 * Coupon last passed to onSelect; it only counts toward the price and the payment while its
	 * isCheck flag is true.
	 */
	private CouponModel mCoupon;
	private DialogFragment mLoadingDialog;
	/**
	 * Coupon id captured by confirmPay, 0 when no coupon is checked, and reused by
	 * getRefreshStatus so the refresh call sends the same id as the payment did.
	 */
	private int mRetailPreferentialId;
	private TextView mText_tip;

	/**
	 * Takes the listener notified on leaving, the amount due, the order code sent with every
	 * request, and the orders whose expected pay caps coupons that are tied to a supplier.
	 */
	public ConfirmPay(OnBackUpdatData backUpdatData, double orderMoney, String orderCode, List<SignModel> datas) {
		mBackUpdatData = backUpdatData;
		mOrderMoney = orderMoney;
		mOrderCode = orderCode;
		mOrderDatas = datas;
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pay_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mCouponsData = new ArrayList<CouponModel>();
		mTitleView = findView(R.id.title_view);
		mOrderMoneyTv = findView(R.id.p_order_money_tv);
		mCouponTv = findView(R.id.p_coupon_tv);
		mCouponAmountTv = findView(R.id.p_coupon_amount_tv);
		mCouponMoneyTv = findView(R.id.p_coupon_money_tv);
		mAlipayCb = findView(R.id.p_alipay_cb);
		mWeixinCb = findView(R.id.p_weixin_cb);
		mNetPayTv = findView(R.id.p_net_pay_tv);
		mPayBtn = findView(R.id.p_confirm_pay_tv);
		mText_tip = findView(R.id.text_tip);

		// Passes this fragment as a Runnable, so run() starts the coupon request about 220 ms
		// after the views are bound.
		handler.postDelayed(this, 220);// 优惠券信息请求

		DecimalFormat df = new DecimalFormat("######0.00");
		String formatOrderMoney = df.format(mOrderMoney);// 应付金额取两位小数
		mOrderMoneyTv.setText("￥" + formatOrderMoney);// 显示应付金额
		mCouponTv.setText(UiUtils.getColorText("可用优惠券(每次限用一张)", "(每次限用一张)", MyColors.textThreeColor));
		// The coupon list was just created, so this shows 0 until run() fills it.
		mCouponAmountTv.setText(mCouponsData.size() + "张");
		mCouponMoneyTv.setText("￥0");

		// 实付金额计算与展示
		double parseDouble = Double.parseDouble(formatOrderMoney);
		// Nothing is subtracted before a coupon is chosen, so an order of 12.5 shows ￥12.50 in
		// both the due field and the net-pay field.
		double subDouble = Arith.sub(parseDouble, 0.00);
		DecimalFormat subStrDf = new DecimalFormat("######0.00");
		String subStr = subStrDf.format(subDouble);
		mNetPayTv.setText("￥" + subStr);

		mTitleView.setTitleText("确认支付");

		mWeixinCb.setEnabled(false);// 微信支付默认禁用，由支付方式接口决定是否可用
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setLeftButtonListener(this);
		mCouponTv.setOnClickListener(this);
		mCouponAmountTv.setOnClickListener(this);
		mAlipayCb.setOnCheckedChangeListener(this);
		mWeixinCb.setOnCheckedChangeListener(this);
		mPayBtn.setOnClickListener(this);
		findView(R.id.p_alipay_ll).setOnTouchListener(this);
		findView(R.id.p_weixin_ll).setOnTouchListener(this);
	}

	@Override
	public void run() {
		JsonUtil.request(this, URLS.payingCanUsePreferentialList, CouponModel.genPayingCanUsePreferentialList(mOrderCode), new DefaultJsonCallback() {

			@Override
			public void onPrepare() {
				// Kept in a field because getPayWay's onFinish dismisses it, not this callback.
				mLoadingDialog = LoadingDialog.getInstance("正在加载", false);
				mLoadingDialog.show(getFragmentManager(), null);
			}

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBoolean("success")) {
					JSONArray jsonArray = jsonObject.getJSONObject("obj").getJSONArray("list");
					// Cleared before refilling so that a repeated run() does not duplicate
					// coupons.
					mCouponsData.clear();
					if (jsonArray != null && jsonArray.size() > 0) {
						mCouponsData.addAll(JSON.parseArray(jsonArray.toString(), CouponModel.class));
						// The first coupon is marked checked and applied at once, so the net pay
						// already includes it once the screen settles.
						CouponModel couponModel = mCouponsData.get(0);
						couponModel.isCheck = true;
						onSelect(couponModel);
					}
					mCouponAmountTv.setText(mCouponsData.size() + "张");
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				ToastUtil.longToast(activity, "获取可用优惠券数量失败");
			}

			@Override
			public void onFinish(int responseCode) {
				// Chained here so the channel request follows the coupon request and closes the
				// dialog that request opened.
				getPayWay();// 获取支付方式
			}
		});
	}

	private void getPayWay() {// 获取支付方式
		JsonUtil.request(this, URLS.loadDictItem, "typeid=PAY_CHANNEL", new DefaultJsonCallback() {// 获取支付方式

					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						if (jsonObject.getBooleanValue("success")) {
							JSONObject obj = jsonObject.getJSONObject("obj");
							if (obj != null) {
								JSONObject payChannel = obj.getJSONObject("PAY_CHANNEL");
								if (payChannel != null) {
									// A channel is enabled only when its value is exactly "open";
									// a missing key disables it.
									mAlipayCb.setEnabled("open".equals(payChannel.getString("alipay")));// 支付宝支付可用状态
									mWeixinCb.setEnabled("open".equals(payChannel.getString("wechat")));
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
					}

					@Override
					public void onFinish(int responseCode) {
						// Null-checked because the dialog is only created in run()'s onPrepare.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismissAllowingStateLoss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		FragmentUtil.printAllFragment(getActivity(), TAG);
		switch (v.getId()) {
		case R.id.p_coupon_tv:// 可用优惠券
			coupon();
			break;
		case R.id.p_coupon_amount_tv:// 优惠券件数
			coupon();
			break;
		case R.id.p_confirm_pay_tv:// 确认-支付
			confirmPay();
			break;
		case R.id.title_left_btn:// 左上角--返回
			// Pops this page first, then asks the listener to refresh the previous one.
			AppUtils.popBackStack((FragmentActivity) activity);// 返回上一页
			AppUtils.updata(mBackUpdatData);// 通知上一页刷新
			break;

		default:
			break;
		}
	}

	private void confirmPay() {
		// The button stays disabled until onPayFailure re-enables it (or at once when no channel is
		// checked); after success it never comes back.
		mPayBtn.setEnabled(false);
		mPayBtn.setText("正在支付");
		try {
			// A coupon that was deselected (isCheck false) sends 0, the same as having no coupon.
			mRetailPreferentialId = mCoupon != null && mCoupon.isCheck ? mCoupon.retailPreferentialId : 0;
			 // If neither box is checked, nothing is paid and the button is given back at once.
			 if (mAlipayCb.isChecked()) {
				AlipayPay.getInstance(this, this).pay(genRetailApplyPay(mOrderCode, mRetailPreferentialId));
			} else if (mWeixinCb.isChecked()) {
				WeixinPay.getInstance(this, this).pay(genRetailApplyPay(mOrderCode, mRetailPreferentialId));
			} else {
				mPayBtn.setText("确定支付");
				mPayBtn.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void coupon() {
		if (mCouponsData.size() > 0) {
			// Passes the current coupon so the list can show it, and this fragment as the callback
			// that receives the choice in onSelect.
			FragmentUtil.switchOut((MainActivity) activity, this, new UsableCoupon(mCouponsData, mCoupon,this));
		} else {
			ToastUtil.shortToast(activity, "没有可用优惠券");
		}
	}

	@Override
	public void onSelect(CouponModel coupon) {
		mCoupon = coupon;
		// Example: an order of 50.00 with a 60.00 coupon that counts in full gives 50.00 - 60.00 =
		// -10.00, which is clamped, so net pay shows ￥0.00.
		if (mCoupon != null && mCoupon.isCheck) {
			mCouponMoneyTv.setText("￥" + getCouponMoney(coupon));

			double netpay = Arith.sub(mOrderMoney, getCouponMoney(coupon));
			DecimalFormat subStrDf = new DecimalFormat("######0.00");
			mNetPayTv.setText("￥" + subStrDf.format(netpay < 0 ? 0 : netpay));
		} else {
			mCouponMoneyTv.setText("￥0.0");

			DecimalFormat StrDf = new DecimalFormat("######0.00");
			String mOrderMoneyStr = StrDf.format(mOrderMoney);
			mNetPayTv.setText("￥" + mOrderMoneyStr);
		}
		// 如果优惠券金额大于订单金额,则显示提示
		if (mCoupon != null && mCoupon.isCheck && mOrderMoney < coupon.getMoney()) {
			mText_tip.setVisibility(View.VISIBLE);
		} else {
			mText_tip.setVisibility(View.GONE);
		}

	}

	/**
	 * A coupon with usableRange "1" gives its full money. Any other value caps it at the sum of
	 * expected pay of the orders being paid from the coupon's sender, e.g. 8.00 of matching orders
	 * with a 10.00 coupon gives 8.00.
	 */
	private double getCouponMoney(CouponModel coupon) {
		double money = 0;

		// "usableRange" 0.供应商1.不分供应商
		if ("1".equals(coupon.usableRange)) {
			money = coupon.getMoney();
		} else {
			double supplyPayTotle = 0;
			for (SignModel signModel : mOrderDatas) {
				// Both ids must be non-negative, so orders or coupons with a negative id never
				// match; matching orders add their expected pay through Arith.add.
				if (signModel.supplyStoreId >= 0 && coupon.senderId >= 0 && signModel.supplyStoreId == coupon.senderId) {
					supplyPayTotle = Arith.add(signModel.getExpectPayMoney(), supplyPayTotle);
				}
			}
			money = Math.min(supplyPayTotle, coupon.getMoney());
		}

		return money;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.p_alipay_cb) {// 支付宝
			// Keeps the two boxes mutually exclusive: checking one unchecks the other and
			// unchecking one checks the other, but only if that other box is enabled. setChecked
			// fires this listener again for the other box, which sets this box to the value it
			// already has, so the exchange stops after one round.
			if (mWeixinCb.isEnabled()) {
				mWeixinCb.setChecked(!isChecked);
			}
		} else {
			if (mAlipayCb.isEnabled()) {
				mAlipayCb.setChecked(!isChecked);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching a row checks its box if that box is enabled, and onCheckedChanged then clears
		// the other box. Returning false leaves the event to the row's other handling.
		if (v.getId() == R.id.p_alipay_ll) {
			if (mAlipayCb.isEnabled()) {
				mAlipayCb.setChecked(true);
			}
		} else {
			if (mWeixinCb.isEnabled()) {
				mWeixinCb.setChecked(true);
			}
		}
		return false;
	}

	/**
	 * confirmPay passes 0 as retailPreferentialId when no coupon is checked.
	 */
	public static final String genRetailApplyPay(String orderCode, int retailPreferentialId) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("orderCode", orderCode);
		jsonObject.put("retailPreferentialId", retailPreferentialId);
		return Tasker.jsonToString(jsonObject);
	}

	@Override
	public void onPaySucceed(String statusCode, String tradeNum) {
		refreshPaid(tradeNum);// 刷新支付状态
		// Later taps only show a toast, so a paid order cannot be paid again from this screen.
		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.shortToast(activity, "已支付");
			}
		});
		mPayBtn.setText("支付成功");
		FragmentUtil.replace(getActivity(), PayOrderResult.getInstance(mBackUpdatData, true));
		if(mBackUpdatData != null){
			mBackUpdatData.updata("支付成功");
		}
		// Cleared after notifying, so onDestroyView passes null instead of notifying a second
		// time.
		mBackUpdatData = null;
	}

	private void refreshPaid(String tradeNum) {
		// Without a trade number no refresh request is sent.
		if (!TextUtils.isEmpty(tradeNum)) {
			JsonUtil.request((BaseFragmentActivity) activity, URLS.refreshPaid, getRefreshStatus(tradeNum),
					new DefaultJsonCallback() {
						private volatile DialogFragment mLoadingDialog;
						// Countdown for the waiting dialog. The first message runs at once and
						// each later one a second apart, so count is checked at 10, 9, ... 0 and
						// the dialog closes about 10 seconds after a failure.
						private volatile int count = 10;
						
						// 失败后显示加载框，倒计时结束后关闭
						private Handler mHandler = new Handler(new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								if (msg.what == 0x12345) {
									if (count-- <= 0) {
										mHandler.removeMessages(0x12345);
										if (mLoadingDialog != null) {
											mLoadingDialog.dismissAllowingStateLoss();
											mLoadingDialog = null;
										}
									} else {
										mHandler.sendEmptyMessageDelayed(0x12345, 1000);
									}
								}
								return true;
							}
						});
						
						@Override
						
						public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
							LogUtil.e(TAG, jsonObject.getString("msg"));
							// A reply with success false is handled as a failure with code 600, so
							// it also shows the waiting dialog.
							if (!jsonObject.getBooleanValue("success")) {
								onFailure(new RuntimeException("业务异常"), 600, "");
							}
						}

						@Override
						public void onFailure(Throwable t, int responseCode, String msg) {
							LogUtil.e(TAG, t.getMessage());
							mLoadingDialog = LoadingDialog.getInstance("正在完成支付...", false);
							mLoadingDialog.show(getFragmentManager(), "LoadingDialog");
							// Starts the countdown that later dismisses the dialog.
							mHandler.sendEmptyMessage(0x12345);
						}
					});
		}
	}

	private JSONObject getRefreshStatus(String tradeNum) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("orderCode", mOrderCode);
		// Set by confirmPay before the payment started.
		jsonObject.put("retailPreferentialId", mRetailPreferentialId);
		jsonObject.put("retailStoreId", UserDataUtils.getStoreId());
		if (!TextUtils.isEmpty(tradeNum)) {
			jsonObject.put("tradeNum", tradeNum);
		}
		return jsonObject;
	}

	@Override
	public void onPayFailure(String statusCode) {
		if (statusCode != null && statusCode.length() > 0) {
			// Only status -1 opens the failure result screen; for every status the button is
			// re-enabled below so the user can retry.
			if ("-1".equals(statusCode)) {
				FragmentUtil.replace(getActivity(), PayOrderResult.getInstance(mBackUpdatData, false), true, TAG);
			}
		}
		mPayBtn.setText("确定支付");
		mPayBtn.setEnabled(true);
	}

	@Override
	public void onPayRunning(String statusCode) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After a successful payment the field is null, so the original listener reaches this call
		// only when payment did not succeed.
		AppUtils.updata(mBackUpdatData);
	}

}
