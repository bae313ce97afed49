/*
 * Resets a forgotten password by phone number and verification code. The phone field is filled
 * from the "phone" argument or from the stored user name. The user can ask for an SMS or a voice
 * code. Confirm checks the four inputs locally, then chains two requests: the first checks the
 * code, and only if it succeeds does reset send the new password. On success, reset saves the
 * phone and password and shows a dialog that pops back. mUserModel is shared by modification,
 * commit and reset, so reset sends whatever modification last wrote into it.
 */
package com.daltalia.fragment.user;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.GeneralHintDialog;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.UserModel;
import com.daltalia.other.TipsViewDecorate;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.PasswordEditTextUtils;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.utils.VerifyCodeHandler;
import com.cynovio.utils.ToastUtil;

/**
 * 忘记密码界面
 */
public class UserResetPassword extends UmengBaseFragment implements
		View.OnClickListener {

	private MainActivity mMainActivity;
	private UserModel mUserModel;
	private TitleView mTitleView;
	/**
	 * Stays null until the user taps one of the code buttons, which is why both reset callbacks
	 * check it before calling reset("2").
	 */
	private VerifyCodeHandler mVerifyCodeHandler;

	private EditText mPhoneEt;
	private EditText mVerifyEt;
	private EditText mPasswdOneEt;
	private EditText mPasswdTwoEt;
	private TextView mSendVerifyTv;//获取验证码
	private TextView mConfirmTv;
	/**
	 * Loading dialog opened by commit and closed by callbacks of either request, so it is kept in
	 * a field to let reset's callbacks close a dialog the first request opened.
	 */
	private DialogFragment mDialogFragment;
	private TextView mTv_sound_verify ; //语音验证码
	private TipsViewDecorate mTipsViewDecorate;
	private TextView mTip;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_reset_passwd_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// The cast assumes the host activity is MainActivity; any other host throws
		// ClassCastException here.
		mMainActivity = (MainActivity) activity;
		mUserModel = new UserModel();

		mTitleView = findView(R.id.user_resetpasswd_title);
		mPhoneEt = findView(R.id.user_reset_phone_tv);
		mVerifyEt = findView(R.id.user_reset_verify_et);
		mPasswdOneEt = findView(R.id.user_reset_passwd_one_et);
		mPasswdTwoEt = findView(R.id.user_reset_passwd_two_et);
		mSendVerifyTv = findView(R.id.user_reset_send_verify_tv);//获取验证码
		mConfirmTv = findView(R.id.user_reset_confirm_tv);
		mTv_sound_verify = findView(R.id.tv_sound_verify);
		//TextView 显示语音验证码的格式样式化

		String string = "短信接收不到？点击获取  <font color='#30C261'>语音验证码</font>";

		mTv_sound_verify.setText(Html.fromHtml(string));
		mTv_sound_verify.setVisibility(View.VISIBLE);
		mTip = findView(R.id.tips_tv);
		mTipsViewDecorate = new TipsViewDecorate(mTip);

		mTitleView.setTitleText("忘记密码");
		// When arguments exist, they win even without a "phone" key: the field is then set to ""
		// rather than to the stored user name.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPhoneEt.setText(bundle.getString("phone", ""));
		} else {
			mPhoneEt.setText(UserDataUtils.getUserName(getActivity()));
		}

	}

	@Override
	public void initListener(View... view) {
		mTitleView.setLeftButtonListener(this);
		mSendVerifyTv.setOnClickListener(this);
		mConfirmTv.setOnClickListener(this);
		findView(R.id.urpl_clean_username_box_btv).setOnClickListener(this);// 清除用户名输入框
		mTv_sound_verify.setOnClickListener(this);// 语音验证码

		// Each field gets a listener from the decorator, so editing any input hides the error tip
		// currently shown.
		mPhoneEt.addTextChangedListener(mTipsViewDecorate.getTextChangeHideTips());
		mVerifyEt.addTextChangedListener(mTipsViewDecorate.getTextChangeHideTips());
		mPasswdOneEt.addTextChangedListener(mTipsViewDecorate.getTextChangeHideTips());
		mPasswdTwoEt.addTextChangedListener(mTipsViewDecorate.getTextChangeHideTips());

		((CheckBox) findView(R.id.user_reset_passwd_one_cb))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each checkbox switches the display mode of only its own password field.
						PasswordEditTextUtils.onChageShowWay(mPasswdOneEt,
								isChecked);
					}
				});

		((CheckBox) findView(R.id.user_reset_passwd_two_cb))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PasswordEditTextUtils.onChageShowWay(mPasswdTwoEt,
								isChecked);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sound_verify://语音验证码
			mVerifyCodeHandler = VerifyCodeHandler.getInstance(this);
			// SMS and voice requests share the same handler call and type; only the last argument
			// differs, "2" here for voice versus "1" for SMS.
			mVerifyCodeHandler.getVerifyCode(mPhoneEt, mSendVerifyTv,mTv_sound_verify, VerifyCodeHandler.VeriyType.ReSetPassword, "2");
			break;
		case R.id.title_left_btn:
			mMainActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.urpl_clean_username_box_btv:
			mPhoneEt.setText("");
			break;

		case R.id.user_reset_send_verify_tv:  //发送验证码
			mVerifyCodeHandler = VerifyCodeHandler.getInstance(this);

			mVerifyCodeHandler.getVerifyCode(mPhoneEt, mSendVerifyTv,mTv_sound_verify, VerifyCodeHandler.VeriyType.ReSetPassword, "1");

			break;
		case R.id.user_reset_confirm_tv: // 确认
			modification();// 修改方法
			break;

		default:
			break;
		}
	}

	// 修改手机密码
	private void modification() {

		// Checks run in field order and return at the first failure, so only one tip shows at a
		// time; the trimmed phone must be exactly 11 characters, so a 10-digit entry fails here.
		mUserModel.username = mPhoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(mUserModel.username)
				|| mUserModel.username.length() != 11) {
			mTipsViewDecorate.showErrorTips(AppUtils.getString(this, R.string.phone_error));
			return;
		}

		// The code must be exactly 6 characters after trimming; 5 or 7 both fail.
		mUserModel.validateCode = mVerifyEt.getText().toString().trim();
		if (TextUtils.isEmpty(mUserModel.validateCode)
				|| mUserModel.validateCode.length() != 6) {
			mTipsViewDecorate.showErrorTips(AppUtils.getString(this,
					R.string.valicode_error));
			return;
		}

		// The first password stays local; only the confirmation goes into mUserModel.password,
		// which reset sends and stores, and the equality check below makes them the same.
		String newPasswd = mPasswdOneEt.getText().toString().trim();
		if (TextUtils.isEmpty(newPasswd) || newPasswd.length() < 6) {
			mTipsViewDecorate.showErrorTips(AppUtils.getString(this,
					R.string.new_passwd_error));
			return;
		}

		mUserModel.password = mPasswdTwoEt.getText().toString().trim();
		if (TextUtils.isEmpty(mUserModel.password)
				|| mUserModel.password.length() < 6) {
			mTipsViewDecorate.showErrorTips(AppUtils.getString(this,
					R.string.affirm_passwd_error));
			return;
		}

		// Both values are trimmed first, so "abc123 " and "abc123" count as a match.
		if (!newPasswd.equals(mUserModel.password)) {
			mTipsViewDecorate.showErrorTips(AppUtils.getString(this,
					R.string.passwd_not_fit));
			return;
		}

		commit();
	}

	private void commit() {
		// A non-success reply shows the server's "msg" and closes the loading dialog. A success
		// reply leaves it open, so it stays up through reset, whose onFinish closes it. A
		// transport failure only closes the dialog, with no message.
		JsonUtil.request(this, URLS.checkoutValidateCode,
				UserModel.genCheckoutValidateCode(mUserModel),
				new DefaultJsonCallback() {

					@Override
					public void onPrepare() {
						mDialogFragment = LoadingDialog.getInstance(
								"正在修改, 请稍候...", false);
						mDialogFragment.show(getFragmentManager(), TAG);
					}

					@Override
					public void onSucceed(JSONObject jsonObject,
							int responseCode, byte origin) {

						if (jsonObject.getBooleanValue("success")) {
							reset();
						} else {
							ToastUtil
									.shortToast(activity,
											jsonObject.getString("msg"));
							if (mDialogFragment != null
									&& mDialogFragment.isVisible()) {
								mDialogFragment.dismissAllowingStateLoss();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode,
							String msg) {
						if (mDialogFragment != null
								&& mDialogFragment.isVisible()) {
							mDialogFragment.dismissAllowingStateLoss();
						}
					}
				});
	}

	private void reset() {
		// Sends the same model that passed the code check, now holding the phone, code and
		// confirmed password.
		JsonUtil.request(this, URLS.resetPwd, mUserModel.genResetPwdData(),
				new DefaultJsonCallback() {
					@Override
					public void onSucceed(JSONObject jsonObject,
							int responseCode, byte origin) {
						if (jsonObject.getBooleanValue("success")) {
							// The phone and password are saved locally before the success dialog
							// appears.
							UserDataUtils.setUserName(mMainActivity,
									mUserModel.username);
							UserDataUtils.setPassword(mMainActivity,
									mUserModel.password);

							GeneralHintDialog.getInstance(
									null,
									"密码已修改成功, 点击跳转到登录页面",
									"马上登录",
									false,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Pops back immediately through FragmentUtil, rather
											// than with the asynchronous popBackStack used by the
											// title button.
											FragmentUtil
													.popBackImmediate(getActivity());
										}
									}).show(getFragmentManager(), TAG);
						} else {
							// On a server rejection the code handler is reset with "2" before the
							// message is shown; no handler exists if no code was requested in this
							// screen instance.
							if (mVerifyCodeHandler != null) {
								mVerifyCodeHandler.reset("2");
							}
							ToastUtil.shortToast(activity,
									jsonObject.getString("msg"));
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode,
							String msg) {
						t.printStackTrace();
						// Uses the network_error string when the failure carries no message, e.g.
						// a null or empty msg.
						ToastUtil.shortToast(
								activity,
								TextUtils.isEmpty(msg) ? AppUtils.getString(
										UserResetPassword.this,
										R.string.network_error) : msg);
						if (mVerifyCodeHandler != null) {
							mVerifyCodeHandler.reset("2");
						}
					}

					@Override
					public void onFinish(int responseCode) {
						// Closes the loading dialog left open by commit's success path.
						if (mDialogFragment != null
								&& mDialogFragment.isVisible()) {
							mDialogFragment.dismissAllowingStateLoss();
						}
					}
				});
	}
}
