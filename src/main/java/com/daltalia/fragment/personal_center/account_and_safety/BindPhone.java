/*
 * Hosts the bind-phone screen through a BindPhoneViewDelegate. The delegate is created in
 * createViewDelegate and refreshed with the optional decorate object once listeners are set, and
 * toPage picks the next screen from the decorate's type.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.daltalia.base.BaseViewDelegateFragment;
import com.daltalia.fragment.home.MineFragment;
import com.daltalia.fragment.personal_center.account_and_safety.view.BindPhoneViewDelegate;
import com.daltalia.other.BindPhoneVerityViewDecorate;
import com.daltalia.other.BindPhoneViewDecorate;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;

/**
 * 填写绑定手机号
 */
@SuppressLint("ValidFragment")
public class BindPhone extends BaseViewDelegateFragment<BindPhoneViewDelegate> {

	public static final String TAG = "BindPhone";
	protected BindPhoneViewDecorate mDecorate;

	public BindPhone() {

	}

	/**
	 * mDecorate stays null when the no-argument constructor is used, and that null is still passed
	 * to reflashView.
	 */
	public BindPhone(BindPhoneViewDecorate decorate) {
		mDecorate = decorate;
	}

	@Override
	protected void createViewDelegate() {
		mViewDelegate = new BindPhoneViewDelegate();
	}

	@Override
	public void initListener(View... view) {
		super.initListener(view);
		mViewDelegate.reflashView(mDecorate);

	}

	@Override
	public void popBack() {
		AppUtils.popBackStack((FragmentActivity) activity);
	}

	public void toPage() {
		// A BindPhoneVerityViewDecorate unwinds to the MineFragment entry, found by its simple
		// class name. Any other decorate, or null, pushes ChangePhone on the back stack.
		if (mDecorate instanceof BindPhoneVerityViewDecorate) {
			FragmentUtil.popBackToFragment(getActivity(),MineFragment.class.getSimpleName());
		} else {
			FragmentUtil.replace(getActivity(), this, new ChangePhone(),
					true, TAG);
		}
	}

}
