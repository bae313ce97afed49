/*
 * Confirmation page shown after the phone number changes. It displays the stored user name, which
 * NewPhoneVerify has just set to the new number, enlarges that number, and hides the title's back
 * button. Both the single button and the back key, which reaches this page through its
 * registration as MainActivity's callback, clear the back stack and put UserLogin in
 * main_content_fl.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserLogin;
import com.daltalia.main.MainActivity;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.utils.TextUtils;

/**
 * 修改手机号成功后
 */
public class ModifyBindPhoneResult extends BaseFragment implements View.OnClickListener,ActivityBackCallback {

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bind_phone_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {

		TitleView titleView = findView(R.id.title_view);
		TextView hitContentTv=findView(R.id.bpl_phone_tv);
		String phoneNo = UserDataUtils.getUserName(getContext());
		String content=TextUtils.asCharSequence("当前手机号为", phoneNo,
				 "\n下次登录请使用当前手机号登录").toString();
		SpannableString msp = new SpannableString(content);
		// indexOf finds the number's first occurrence in the text. The span sets it to 20, and the
		// true argument makes that size device-independent pixels.
		msp.setSpan(new AbsoluteSizeSpan(20, true), content.indexOf(phoneNo), content.indexOf(phoneNo)+phoneNo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
		hitContentTv.setText(msp);
		titleView.setTitleText("验证反馈");
		titleView.setLeftVisibility(View.GONE);
		((TextView)findView(R.id.bpl_change_phone_btv)).setText("立即登录");
		((MainActivity) getActivity()).setCallback(this);
	}

	@Override
	public void initListener(View... view) {
		findView(R.id.bpl_change_phone_btv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back stack is cleared before UserLogin replaces this page. commitAllowingStateLoss
		// lets the commit go through even after the activity has saved its state.
		FragmentUtil.clearBackStack(getFragmentManager());
		getFragmentManager().beginTransaction().replace(R.id.main_content_fl, new UserLogin(), "UserLogin")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyBackDown(int keyCode, KeyEvent event) {
		// Same steps as onClick, returning true in every case.
		FragmentUtil.clearBackStack(getFragmentManager());
		getFragmentManager().beginTransaction().replace(R.id.main_content_fl, new UserLogin(), "UserLogin")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
		return true;
	}

	@Override
	public void onDestroyView() {
		((MainActivity) getActivity()).setCallback(null);
		super.onDestroyView();
	}
}
