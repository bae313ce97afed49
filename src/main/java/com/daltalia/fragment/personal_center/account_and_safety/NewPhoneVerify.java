/*
 * Second step of changing the bound phone: the user enters a new number, asks for a code by SMS or
 * by voice, then submits the number and code to the modify-phone URL. Validation errors go to one
 * shared tip view, which a watcher on both input fields hides again. On a successful reply the new
 * number is saved as the user name and under the 'phone' config key, then ModifyBindPhoneResult
 * replaces this page and reads that stored name.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.impl.BaseTextWatch;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.utils.VerifyCodeHandler;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

/**
 * 验证新手机号
 */
public class NewPhoneVerify extends UmengBaseFragment implements
		View.OnClickListener {

	private TitleView titleView;
	private EditText newPhoneEt, verifyCodeEt;
	private TextView confirmBtv, getVerifyCodeTv, mTv_sound_verify, tipTv;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_phone_verify_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		TextView currentPhoneTv = findView(R.id.npvl_current_phone_tv);
		titleView = findView(R.id.title_view);
		newPhoneEt = findView(R.id.npvl_new_phone_et);
		verifyCodeEt = findView(R.id.npvl_verify_code_tv);
		confirmBtv = findView(R.id.npvl_confirm_tv);
		getVerifyCodeTv = findView(R.id.npvl_get_verify_code_btv);
		tipTv = findView(R.id.tips_tv);
		titleView.setTitleText("更改手机号");
		// Appends to the view's existing text rather than replacing it, using the stored user name
		// as the current number.
		currentPhoneTv.append("\n当前手机号:  "+UserDataUtils.getUserName(activity));
		mTv_sound_verify = findView(R.id.tv_sound_verify);
		String source = "短信接收不到？点击获取  <font color='#30C261'>语音验证码</font>";
		// Html.fromHtml turns the font tag into styled text, so only the trailing words are
		// coloured.
		mTv_sound_verify.setText(Html.fromHtml(source));
		mTv_sound_verify.setVisibility(View.VISIBLE);
	}

	@Override
	public void initListener(View... view) {
		titleView.setLeftButtonListener(this);
		getVerifyCodeTv.setOnClickListener(this);
		confirmBtv.setOnClickListener(this);
		mTv_sound_verify.setOnClickListener(this);
		// One watcher instance serves both fields, so typing in either one hides the tip.
		BaseTextWatch bWatch = new BaseTextWatch() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				tipTv.setVisibility(View.GONE);
			};
		};
		newPhoneEt.addTextChangedListener(bWatch);
		verifyCodeEt.addTextChangedListener(bWatch);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.npvl_get_verify_code_btv: // 获取验证码
			// The string codes follow getVerifyCode's doc: '1' asks for an SMS code and '2' for a
			// voice code.
			getVerifyCode("1");
			break;
		case R.id.tv_sound_verify: //语音验证码
			getVerifyCode("2");
			break;
		case R.id.npvl_confirm_tv: // 确定更改
			confirmCommit();
			break;

		case R.id.title_left_btn:
			AppUtils.popBackStack((FragmentActivity) activity);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * @param codeType 1->普通短信验证码  2-> 语音验证码
	 */
	private void getVerifyCode(String codeType) {

		String phone = newPhoneEt.getText().toString().trim();
		// Only emptiness and length are checked. Any 11-character input passes, while a
		// 10-character one shows the tip and no code is requested.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			tipTv.setVisibility(View.VISIBLE);
			tipTv.setText("请输入正确的手机号码");
			return;
		}
		// VerifyCodeHandler receives the number field, both trigger views, and the ReBindPhone
		// type along with the code type.
		VerifyCodeHandler.getInstance(this).getVerifyCode(newPhoneEt, getVerifyCodeTv, mTv_sound_verify, VerifyCodeHandler.VeriyType.ReBindPhone , codeType);

	}

	private void confirmCommit() {
		final String phone = newPhoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			tipTv.setVisibility(View.VISIBLE);
			tipTv.setText("请输入正确的手机号码");
			return;
		}
		String verifyCode = verifyCodeEt.getText().toString().trim();
		// The phone is rechecked first, then the code must be exactly 6 characters, before any
		// request is made.
		if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
			tipTv.setVisibility(View.VISIBLE);
			tipTv.setText("输入正确的验证码");
			return;
		}

		JsonUtil.request(
				this,
				URLS.modifyPhone,
				UserModel.genModifyPhoneJson(phone, verifyCode),
				new BufferDialogJsonCallback(getActivity(), "正在修改, 请稍候...", false) {
					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						ToastUtil.shortToast(NewPhoneVerify.this.activity,jsonObject.getString("msg"));
						if (jsonObject.getBooleanValue("success")) {
							// The user name is set before ModifyBindPhoneResult is created,
							// because that page reads the user name in initData to show the new
							// number.
							UserDataUtils.setUserName(NewPhoneVerify.this.activity, phone);
							ConfigUtils.putString(NewPhoneVerify.this.activity, "phone", phone);
							FragmentUtil.replace(getActivity(), new ModifyBindPhoneResult());
						}

						// Logged for every reply, successful or not.
						LogUtil.e(NewPhoneVerify.this.TAG,jsonObject.toJSONString());
					}

					@Override
					public void onFailure(Throwable t, int responseCode,
						String msg) {
							// Network failures show a fixed string resource rather than a server
							// message.
							ToastUtil.shortToast(NewPhoneVerify.this.activity, NewPhoneVerify.this.activity.getString(R.string.network_error));
					}
				});
	}
}
