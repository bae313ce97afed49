/*
 * Starts a WeChat payment. pay() posts the order data to the server on a background thread while a
 * loading dialog shows, then reads the JSON reply on the main thread. A successful reply either
 * reports success straight to the callback or fills the shared PayReq from its "obj" fields, which
 * sendPayReq then hands to the WeChat API. The result callback is kept as a static on
 * WXPayEntryActivity: the constructor sets it and the reply handler reads it back. The trade
 * number is kept in a static field that outlives the instance. genPayReq instead builds and signs
 * the request locally from the stored params, so it needs a reply to have arrived first.
 */
package com.daltalia.pay.wxpay;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.wxapi.WXPayEntryActivity;
import com.daltalia.pay.Pay;
import com.daltalia.pay.alipay.PayResultCallback;
import com.daltalia.utils.AppUtils;
import com.cynovio.encryption.MD5;
import com.cynovio.internal.HttpUtil;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeixinPay implements Pay {

	/**
	 * Each call builds a new instance, and its callback replaces any callback stored by an earlier
	 * one.
	 */
	public static final  Pay getInstance(Fragment fragment, PayResultCallback payResultCallback) {
		return new WeixinPay(fragment, payResultCallback);
	}

	protected static final String TAG = "WeixinPay";
	
	private final IWXAPI msgApi;
	private PayReq req;
	private Fragment mFragment;
	
	private WeixinPay(Fragment fragment, PayResultCallback payResultCallback) {
		// Stored statically rather than on this object, so only the most recently created
		// instance's callback is ever invoked.
		WXPayEntryActivity.setPayResultCallback(payResultCallback);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(fragment.getContext(), null);
		req = new PayReq();
		mFragment = fragment;
	}

	/**
	 * Filled by onPostExecute from the reply's "obj"; null until such a reply arrives, which
	 * genPayReq depends on.
	 */
	private Map<String, String> params;
	
	@Override
	public void pay(final String data) {
		
		new AsyncTask<Void, Void, String>() {

			private DialogFragment mDialog;
			
			@Override
			protected void onPreExecute() {
				mDialog = LoadingDialog.getInstance("正在支付...", false) ;
				mDialog.show(mFragment.getChildFragmentManager(), null);
			};
			
			@Override
			protected String doInBackground(Void... params) {
				byte[] datas = null;
				try {
					datas = HttpUtil.socketPost(URLS.retailApplyPayForWechat, data, AppUtils.getRequseHead());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception or an empty body becomes null, which makes onPostExecute only
				// dismiss the dialog, without calling either callback method.
				return (datas == null || datas.length == 0) ? null : new String(datas);
			}
			
			@Override
			protected void onPostExecute(String result) {
				// The paying screen was left meanwhile: its dialog went with it, and there is no one to
				// show the result to.
				if(!mFragment.isAdded()) {
					return;
				}
				if(mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				if(!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = JSON.parseObject(result);
						if(jsonObject.getBooleanValue("success")) {
							PayResultCallback payResultCallback = WXPayEntryActivity.getPayResultCallback();
							// With this code, success is reported at once with null arguments and
							// nothing is sent to WeChat; if no callback is stored, the code falls
							// through to the "obj" branch instead.
							if("payForZeroSuccess".equals(jsonObject.getString("code")) && payResultCallback != null) {
								payResultCallback.onPaySucceed(null, null);
							}else {
								JSONObject obj = jsonObject.getJSONObject("obj");
								if(obj == null || obj.size() == 0) {
									if(payResultCallback != null) {
										payResultCallback.onPayFailure(result);
									}
								}else {
									
									// The values are later assigned to String fields, so each one
									// in the reply must be a JSON string for these reads to work.
									@SuppressWarnings("unchecked")
									Map<String, String> parse = (Map<String, String>) JSON.parse(obj.toJSONString());
									params = parse;
									if(parse == null || parse.size() == 0) {
										ToastUtil.shortToast(mFragment.getContext(), jsonObject.getString("msg"));
									}else {
										
										String parseString = JSON.toJSONString(parse);
										LogUtil.e(TAG, parseString);
										
										req.appId = parse.get("appid");
										req.partnerId = parse.get("partnerid");
										req.prepayId = parse.get("prepayid");
										req.packageValue = parse.get("package");
										req.nonceStr = parse.get("noncestr");
										req.timeStamp = parse.get("timestamp");
										req.sign = parse.get("sign");
										// Static, so each reply overwrites the trade number that
										// getTradeNum returns.
										tradeNum = parse.get("tradeNum");
										
										sendPayReq();
									}
								}
							}
						}else {
							// On a false "success", the server's "msg" is shown and the raw reply
							// text is passed to onPayFailure.
							ToastUtil.shortToast(mFragment.getContext(), jsonObject.getString("msg"));
							PayResultCallback payResultCallback = WXPayEntryActivity.getPayResultCallback();
							if(payResultCallback != null) {
								payResultCallback.onPayFailure(result);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}.execute();
	}

	
	/**
	 * Reads the server's "mch_id", "prepay_id" and "nonce_str" keys from params, unlike pay(),
	 * which reads the ready-made client fields.
	 */
	public void genPayReq() {
		req.appId = WXConstants.APP_ID;
		req.partnerId = params.get("mch_id");
		req.prepayId = params.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = params.get("nonce_str");
		req.timeStamp = String.valueOf(genTimeStamp());

		// LinkedHashMap keeps insertion order, and the keys are inserted alphabetically, so the
		// signed string lists them in that order.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("appid", req.appId);
		hashMap.put("noncestr", req.nonceStr);
		hashMap.put("package", req.packageValue);
		hashMap.put("partnerid", req.partnerId);
		hashMap.put("prepayid", req.prepayId);
		hashMap.put("timestamp", req.timeStamp);
		// The signed string looks like "appid=A&noncestr=N&...&timestamp=T&key=", and its MD5 is
		// upper-cased.
		req.sign = genAppSign(hashMap);
	}
	
	private String genAppSign(LinkedHashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();


		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey())
			.append('=') 
			.append(entry.getValue())
			.append('&');
		}
		sb.append("key=");

		// For example, six pairs give "appid=...&timestamp=...&key=", and the hex digest of that
		// string is upper-cased.
		String appSign = MD5.getMessageDigest(sb.toString()).toUpperCase();
		return appSign;
	}

	/**
	 * Converts to whole seconds, e.g. 1700000000123 ms becomes 1700000000.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private void sendPayReq() {

		// Registers with whatever app id the request carries before each send.
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

	private static String tradeNum;

	public static String getTradeNum() {
		return tradeNum;
	}

	public static void setTradeNum(String tradeNum) {
		WeixinPay.tradeNum = tradeNum;
	}

}
