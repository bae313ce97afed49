/*
 * First step of changing the bound phone: the user retypes the account password, which is checked
 * against the locally stored one before NewPhoneVerify is pushed on the back stack. Errors show in
 * a tip view, and any edit to the password field hides it again.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.impl.BaseTextWatch;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.utils.InputMethodKeyboardUtils;

/**
 * 更换手机号
 */
public class ChangePhone extends UmengBaseFragment implements
		View.OnClickListener {

	private TitleView titleView;
	private EditText passwdEtv;
	private TextView cpl_tips_tv;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.change_phone_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		titleView = findView(R.id.title_view);
		passwdEtv = findView(R.id.cpl_pwd_et);
		cpl_tips_tv = findView(R.id.tips_tv);
		titleView.setTitleText("更换手机");
	}

	@Override
	public void initListener(View... view) {
		titleView.setLeftButtonListener(this);
		findView(R.id.cpl_next_btv).setOnClickListener(this);
		passwdEtv.addTextChangedListener(new BaseTextWatch(){
			@Override
			public void afterTextChanged(Editable s) {
				hideErrorTips();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Pops immediately, rather than through AppUtils.popBackStack as the other pages here
			// do.
			FragmentUtil.popBackImmediate(getActivity());
			break;
		case R.id.cpl_next_btv:
			nextStep();
			break;
		default:
			break;
		}
	}

	private void nextStep() {
		String passwd = passwdEtv.getText().toString().trim();
		// The checks run in order: empty, then shorter than 6 characters, then mismatch. There is
		// no upper length limit, and no network call is made.
		if (TextUtils.isEmpty(passwd)) {
			showErrorTips("账户密码不能为空");
			return;
		}
		if (passwd.length() < 6) {
			showErrorTips("密码输入有误");
			return;
		}
		// Compares with the password saved by UserDataUtils, which ChanagePasswrod overwrites
		// after a successful change.
		if (!passwd.equals(UserDataUtils.getPassword(activity))) {
			showErrorTips("账户密码错误");
			return;
		}
		FragmentUtil.replace(getActivity(), this, new NewPhoneVerify(),
				true, TAG);
	}

	public void showErrorTips(String tips) {
		cpl_tips_tv.setVisibility(View.VISIBLE);
		cpl_tips_tv.setText(tips);
	}

	protected void hideErrorTips() {
		cpl_tips_tv.setVisibility(View.GONE);
	}
	@Override
	public void onDestroyView() {
		// Hides the soft keyboard for the password field before the view is torn down.
		InputMethodKeyboardUtils.forceHideKeyboard(getActivity(),passwdEtv);
		super.onDestroyView();
	}
}
