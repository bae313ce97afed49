/*
 * Runs the resend countdown for verification-code requests on a fragment's form. getVerifyCode
 * checks the phone text, disables the send and voice buttons, queues a first one-second tick on
 * mHandler and sends the createCode request. handleMessage lowers the shared mMaxTime counter on
 * each tick and reschedules itself until it reaches zero, then re-enables the buttons and sets the
 * counter back to 60. reset and the request's failure path stop a running countdown by forcing the
 * counter negative, so the next tick takes the finishing branch. getVerifyCode must run before
 * handleMessage or reset, since they use the TextViews it stores.
 */
package com.daltalia.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.MessageConst;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.UserModel;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseHandler;
import com.cynovio.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class VerifyCodeHandler implements Handler.Callback {
	private BaseHandler<Fragment> mHandler;
	private WeakReference<Fragment> mWeakFragment;
	/**
	 * One counter is shared by all three message kinds; with 60 the first tick shows 59 and the
	 * finishing branch runs on the 60th tick, about 60 seconds after the request.
	 */
	private volatile int mMaxTime = 60;
	private TextView mSoundTv;
	private TextView mPhoneTv;
	private TextView mSendVerifyTv;

	/**
	 * Each constant carries the request code sent to the server: "1" register, "2" reset password,
	 * "3" rebind phone.
	 */
	public enum VeriyType {
		Register("1"), ReSetPassword("2"), ReBindPhone("3");
		private String name;

		VeriyType(String name) {
			this.name = name;
		}
	}

	/**
	 * mHandler is built with this instance as its callback, and the fragment is also held weakly
	 * for the request.
	 */
	private VerifyCodeHandler(BaseFragment fragment) {
		mHandler = new BaseHandler<Fragment>(fragment, this);
		mWeakFragment = new WeakReference<Fragment>(fragment);
	}

	/**
	 * Creates a new handler on every call, so each instance keeps its own counter and TextViews.
	 */
	public static VerifyCodeHandler getInstance(BaseFragment fragment) {
		return new VerifyCodeHandler(fragment);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MessageConst.verifyMsg) {
			// Pre-decrement means the value shown is already lowered, and a counter forced to -1
			// drops to -2 and goes straight to the finishing branch.
			if (--mMaxTime > 0) {
				mSendVerifyTv.setText(mMaxTime + "秒后重发");
				mHandler.sendEmptyMessageDelayed(MessageConst.verifyMsg, 1000);
			} else {
				// Only the SMS countdown makes the voice-code view visible when it ends.
				mSoundTv.setVisibility(View.VISIBLE);
				mSoundTv.setEnabled(true);
				mSendVerifyTv.setEnabled(true);
				mSendVerifyTv.setText("获取验证码");
				mMaxTime = 60;
			}
		} else if (msg.what == MessageConst.soundRegVerifyMsg) {
			// Registration style; the voice countdown text is shown in the voice view, not the
			// send button.
			if (--mMaxTime > 0) {
				mSoundTv.setText(Html
						.fromHtml("验证码将通过电话告知，请注意接听 <strong>"
								+ mMaxTime + "S</strong>"));
				mHandler.sendEmptyMessageDelayed(MessageConst.soundRegVerifyMsg, 1000);
			} else {
				mSoundTv.setEnabled(true);
				mSendVerifyTv.setEnabled(true);
				mSoundTv.setText(Html
						.fromHtml("短信接收不到？点击获取  <strong>语音验证码<strong>"));
				mMaxTime = 60;
			}
		}else if (msg.what == MessageConst.soundVerifyMsg) {
			if (--mMaxTime > 0) {
				mSoundTv.setText(Html
						.fromHtml("验证码将通过电话告知，请注意接听 <font color='#30C261'>"
								+ mMaxTime + "S</font>"));
				mHandler.sendEmptyMessageDelayed(MessageConst.soundVerifyMsg, 1000);
			} else {
				mSoundTv.setEnabled(true);
				mSendVerifyTv.setEnabled(true);
				mSoundTv.setText(Html
						.fromHtml("短信接收不到？点击获取  <font color='#30C261'>语音验证码</font>"));
				mMaxTime = 60;
			}
		}
		// Returning true marks each message as handled, including message kinds not matched above.
		return true;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneTv
	 * @param sendTv
	 *            发送验证
	 * @param soundTv
	 * @param veType
	 *            1是注册，2重置密码，3绑定手机号码
	 * @param captchaType
	 *            1短信验证码 2语音验证码
	 */
	public final void getVerifyCode(TextView phoneTv, TextView sendTv,
			TextView soundTv, final VeriyType veType, final String captchaType) {
		mPhoneTv = phoneTv;
		mSendVerifyTv = sendTv;
		mSoundTv = soundTv;
		String phone = mPhoneTv.getText().toString().trim();
		// If the fragment has been collected, nothing happens: no countdown, request or toast.
		final BaseFragment fragment = (BaseFragment) mWeakFragment.get();
		if (fragment != null) {
		// Valid means non-empty and exactly 11 characters; when the fragment is not attached, any
		// non-empty text passes.
		if (!TextUtils.isEmpty(phone)
				&& (phone.length() == 11 || !fragment.isAdded())) {
			if ("1".equals(captchaType)) {
				mSendVerifyTv.setEnabled(false);
				mSoundTv.setEnabled(false);
				// Only the SMS path sets the initial text; the voice paths change the text at the
				// first tick, one second later.
				mSendVerifyTv.setText("60秒后重发");
				mHandler.sendEmptyMessageDelayed(MessageConst.verifyMsg, 1000);
			}else if("2".equals(captchaType)){
				mSendVerifyTv.setEnabled(false);
				mSoundTv.setEnabled(false);
				// 注册与其他类型的语音倒计时显示样式不同
				if("1".equals(veType.name))
				mHandler.sendEmptyMessageDelayed(MessageConst.soundRegVerifyMsg, 1000);
				else
				mHandler.sendEmptyMessageDelayed(MessageConst.soundVerifyMsg, 1000);
			}
			JsonUtil.request(
					fragment,
					URLS.createCode,
					UserModel.genCreateCode(phone, veType.name, captchaType),
					new DefaultJsonCallback() {
						@Override
						public void onSucceed(JSONObject jsonObject,
								int resultCode, byte resultOrigin) {
							if(mWeakFragment.get().isAdded()){
							ToastUtil.shortToast(fragment.getActivity(),
									jsonObject.getString("msg"));
							// A server-side rejection stops the countdown at once through reset,
							// using the type's own text style.
							if (!jsonObject.getBooleanValue("success")) {
								VerifyCodeHandler.this.reset(veType.name);
							}
						}
						}

						@Override
						public void onFailure(Throwable t, int resultCode,String strMsg) {
							if(fragment.isAdded()){
								ToastUtil.shortToast(fragment.getActivity(),
										fragment.getString(R.string.network_error));
								// Forcing -1 makes the next pending tick end the countdown, as
								// reset does; if no tick is pending, the counter stays -1 until a
								// later finishing branch sets it to 60.
								if (mMaxTime > 0)
									mMaxTime = -1;
							}
						}
					});

		} else {
			// Shown only for a present fragment whose phone text failed the check above.
			ToastUtil.shortToast(fragment.getActivity(),
					fragment.getString(R.string.phone_error));
		}
	}
	}

	public void reset(String veType) {
		// If no tick is pending, the counter stays at -1, so the next countdown ends on its first
		// tick.
		if (mMaxTime > 0)
			mMaxTime = -1;
		this.mSendVerifyTv.setEnabled(true);
		this.mSendVerifyTv.setText("获取验证码");
		this.mSoundTv.setEnabled(true);
		if("1".equals(veType)){
		this.mSoundTv
				.setText(Html
						.fromHtml("短信接收不到？点击获取  <strong>语音验证码<strong>"));
		}else{
			this.mSoundTv
			.setText(Html
					.fromHtml("短信接收不到？点击获取  <font color='#30C261'>语音验证码</font>"));
		}
	}
}
