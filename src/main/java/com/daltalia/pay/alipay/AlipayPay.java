/*
 * Runs a retail Alipay payment in two stages. pay() posts the request to the server on an
 * AsyncTask behind a loading dialog, then reads the signed order string "paiement" and the trade
 * number from the JSON reply. alipay() passes that order to the SDK on a pool thread, and the
 * result returns through the Handler to handleMessage, which turns the status into a
 * PayResultCallback call. Network and parse errors travel the same Handler path, carrying an error
 * text as the status.
 */
package com.daltalia.pay.alipay;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.pay.Pay;
import com.daltalia.utils.AppUtils;
import com.cynovio.internal.HttpUtil;
import com.cynovio.thread.ThreadPoolUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public class AlipayPay implements Pay, Handler.Callback {
	/**
	 * Each call builds a new instance, so each payment has its own Handler and callback.
	 */
	public static final Pay getInstance(Fragment fragment,
			PayResultCallback callback) {
		return new AlipayPay(fragment, callback);
	}

	private final Fragment mFragment;
	private final Handler mHandler;

	private AlipayPay(Fragment fragment, PayResultCallback callback) {
		this.mFragment = fragment;
		// A Handler built without a Looper binds to the constructing thread's looper, so
		// handleMessage and the callbacks run on that thread, which must have a looper.
		this.mHandler = new Handler(this);
		this.mPayResultCallback = callback;
	}

	protected static final String APPID = "YOUR_ALIPAY_APP_ID";

	/**
	 * Every payment outcome, including network and parse errors, reaches handleMessage under this
	 * code.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	private PayResultCallback mPayResultCallback;
	private static final String TAG = "AlipayPay";

	@Override
	public void pay(final String data) throws Exception {
		System.out.println("result=======1" + data);
		new AsyncTask<Void, Void, String>() {
			private DialogFragment mDialog;

			@Override
			protected void onPreExecute() {
				mDialog = LoadingDialog.getInstance("正在支付...", false);
				// Shown through the child fragment manager, so the fragment must be attached when
				// pay() is called.
				mDialog.show(mFragment.getChildFragmentManager(), null);
			}

			@Override
			protected String doInBackground(Void... params) {
				LogUtil.d(TAG, "请求数据 : " + data);
				byte[] datas = null;
				try {
					datas = HttpUtil.socketPost(URLS.retailApplyPayForAlipay,
							data, AppUtils.getRequseHead());
				} catch (Exception e) {
					e.printStackTrace();
					Map<String, String> map = new HashMap<String, String>();
					// The error text stands in as resultStatus; it is neither 9000 nor 8000, so
					// handleMessage reports it to onPayFailure.
					map.put("resultStatus", "网络访问失败或服务器响应数据异常");
					mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG,
							new AbstractMap.SimpleEntry<String, Map<String, String>>(
									"", map)));
				}
				// An empty body is turned into null, so onPostExecute handles it the same way as a
				// failed request.
				return datas == null || datas.length == 0 ? null : new String(
						datas);
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("result=============" + result);
				// The paying screen was left meanwhile: its dialog went with it, and there is no one
				// to show the result to.
				if (!mFragment.isAdded()) {
					return;
				}
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				if (TextUtils.isEmpty(result)) {
					ToastUtil.shortToast(mFragment.getContext(), "网络访问失败");
					if (mPayResultCallback != null) {
						mPayResultCallback.onPayFailure(result);
					}
				} else {
					try {
						JSONObject jsonObject = JSON.parseObject(result);
						if (jsonObject.getBoolean("success")) {
							// When the server reports a zero-amount payment as already settled,
							// success is reported at once with no status or trade number and no
							// SDK call.
							if ("payForZeroSuccess".equals(jsonObject
									.getString("code"))
									&& mPayResultCallback != null) {
								mPayResultCallback.onPaySucceed(null, null);
								return;
							}
							jsonObject = jsonObject.getJSONObject("obj");
							if (jsonObject != null) {
								String paiement = jsonObject
										.getString("paiement");
								System.out.println("paiement======="
										+ paiement);
								String tradeNum = jsonObject
										.getString("tradeNum");
								// Both values are needed: paiement is the order handed to the SDK,
								// and tradeNum is what onPaySucceed later receives.
								if (TextUtils.isEmpty(paiement)
										|| TextUtils.isEmpty(tradeNum)) {
									LogUtil.e(TAG, "生成订单信息或平台流水号为空");
									if (mPayResultCallback != null) {
										mPayResultCallback.onPayFailure(result);
									}
									return;
								}
								alipay(tradeNum, paiement);
							}
						} else {
							ToastUtil.shortToast(mFragment.getContext(),
									jsonObject.getString("msg"));
							if (mPayResultCallback != null) {
								mPayResultCallback.onPayFailure(result);
							}
						}
					} catch (JSONException e) {
						Map<String, String> map = new HashMap<String, String>();
						// A reply that is not valid JSON is passed on whole as the status, with an
						// empty trade number.
						map.put("resultStatus", result);
						mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG,
								new AbstractMap.SimpleEntry<String, Map<String, String>>(
										"", map)));
						e.printStackTrace();
					}
					LogUtil.e(TAG, result);
				}
			}
		}.execute();

	}

	private final void alipay(final String tradeNum, final String orderInfo) {
		// payV2 blocks until the user leaves the Alipay screen, so it runs on a pool thread, and
		// its result map is paired with the trade number for the Handler.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Needs the fragment's activity, so the fragment must still be attached when the
				// pool thread starts.
				PayTask alipay = new PayTask(mFragment.getActivity());
				System.out.println("orderInfo======" + orderInfo.toString());

				Map<String, String> msp = alipay.payV2(orderInfo, true);
				System.out.println("msp======" + msp.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = new AbstractMap.SimpleEntry<String, Map<String, String>>(
						tradeNum, msp);
				mHandler.sendMessage(msg);

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		System.out.println("result=======3" + msg.toString());
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			@SuppressWarnings("unchecked")
			AbstractMap.SimpleEntry<String, Map<String, String>> entry = (AbstractMap.SimpleEntry<String, Map<String, String>>) msg.obj;
			PayResult payResult = new PayResult(entry);

			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultInfo = payResult.getResult();
			System.out.println("resultInfo=======" + resultInfo.toString());

			String resultStatus = payResult.getResultStatus();
			System.out.println("resultStatus=======" + resultStatus.toString());

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				if (mPayResultCallback != null) {
					System.out.println("resultStatus=======" + resultStatus.toString());
					mPayResultCallback.onPaySucceed(resultStatus, payResult.getTradeNum());
				}
			}
			else {
				// Status 8000 is reported as still running; any other status, including the error
				// texts queued above, goes to onPayFailure.
				if (TextUtils.equals(resultStatus, "8000")) {
					if (mPayResultCallback != null) {
						mPayResultCallback.onPayRunning(resultStatus);
					}
				}
				else {
					if (mPayResultCallback != null) {
						mPayResultCallback.onPayFailure(resultStatus);
					}
				}
			}
			break;
		}
		case SDK_CHECK_FLAG: {
			LogUtil.e(TAG, "检查结果为 : " + msg.obj);
			break;
		}
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
