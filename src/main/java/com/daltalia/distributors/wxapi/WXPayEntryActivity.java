/*
 * Shows a WeChat pay result page and relays the outcome to a caller-supplied callback. The
 * activity creates the WeChat API object in initData and passes it the launching intent. onResp
 * keeps a pay-type response in the resp field. onPostCreate then calls setData, which maps the
 * error code to a success or failure callback, delivers it after a short delay and finishes the
 * activity. The callback is held statically and weakly, so whoever starts a payment must register
 * it with setPayResultCallback beforehand and keep its own strong reference.
 */
package com.daltalia.distributors.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.pay.alipay.PayResultCallback;
import com.daltalia.pay.wxpay.WXConstants;
import com.daltalia.pay.wxpay.WeixinPay;
import com.cynovio.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private TextView titleTv;
    private TextView contentTv;
    private TextView nextBtv;
    
    private BaseResp resp;
    
    /**
     * Shared by every instance of this activity. It is null until setPayResultCallback is first
     * called, and it is weak, so the callback can be collected if nothing else holds it.
     */
    private static WeakReference<PayResultCallback> mWeakPayResultCallback;
	
	public static PayResultCallback getPayResultCallback() {
		// Precondition: setPayResultCallback has already been called, because the static reference
		// starts out null.
		return mWeakPayResultCallback.get();
	}
     	
	@Override
	public View initView(Bundle savedInstanceState) {
		return View.inflate(this, R.layout.pay_result, null);
	}
	@Override
	public void initData(Bundle savedInstanceState, View... mRootView) {
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        api.handleIntent(getIntent(), this);
        
        titleTv = findViewById(R.id.wxpay_title_tv);
        contentTv = findViewById(R.id.wxpay_content_tv);
        nextBtv = findViewById(R.id.wxpay_next_btv);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setData();
	}
	
	private void setData() {
		titleTv.setText("支付结果");
		nextBtv.setOnClickListener(this);
		
		// No pay response in the intent: nothing to relay, and the page stays as for any other code.
		if (resp == null) {
			return;
		}
		// The Handler is bound to the looper of the thread running setData. Each callback below
		// runs 100 ms later, after finish() has already been requested.
		final Handler handler = new Handler();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_COMM://-1
			if(mWeakPayResultCallback != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The callback is looked up again at run time, because the weak referent
						// may have been collected during the delay.
						if(mWeakPayResultCallback.get() != null)
							mWeakPayResultCallback.get().onPayFailure(String.valueOf(resp.errCode));
					}
				}, 100);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK://0
			if(mWeakPayResultCallback != null) {
				// Read now, since onDestroy may clear it before the delayed task runs.
				final String tradeNum = WeixinPay.getTradeNum();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mWeakPayResultCallback.get() != null)
							mWeakPayResultCallback.get().onPaySucceed(String.valueOf(resp.errCode),tradeNum);
					}
				}, 100);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://-2
			if(mWeakPayResultCallback != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mWeakPayResultCallback.get() != null)
							mWeakPayResultCallback.get().onPayFailure(String.valueOf(resp.errCode));
					}
				}, 100);
			}
			finish();
			break;
		// Any other code leaves the result page open; only the back button closes it.
		default:
			break;
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is also stored with setIntent, so later getIntent calls see it. If this
        // response comes after onPostCreate, it only replaces the resp field, because setData is
        // not run again.
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response
		if (resp.getType() == 5) {
			this.resp = resp;
        }
    }
 
	//返回按钮
	@Override
	public void onClick(View view) {
		finish();
	}

	public static void setPayResultCallback(PayResultCallback payResultCallback) {
		// Each call replaces the previous registration. The weak wrapper does not keep the
		// callback alive.
		mWeakPayResultCallback = new WeakReference<PayResultCallback>(payResultCallback);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared trade number so it cannot carry over to a later payment.
		WeixinPay.setTradeNum(null);
		super.onDestroy();
	}
}
