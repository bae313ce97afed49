/*
 * Shows the bound phone number under a title and tip text, and offers two actions. The left title
 * button pops and removes this fragment. The change-phone button replaces it with a new
 * ChangePhone screen tagged with TAG.
 */
package com.daltalia.fragment.personal_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.fragment.personal_center.account_and_safety.ChangePhone;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;

public class BindPhone extends BaseFragment implements View.OnClickListener {
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bind_phone_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		TitleView titleView = findView(R.id.title_view);
		TextView hitInfoTv = findView(R.id.bpl_tip_tv);
		TextView phoneTv = findView(R.id.bpl_phone_tv);
		titleView.setTitleText("绑定手机");
		hitInfoTv.setText("已绑定手机号为");
		hitInfoTv.setTextColor(MyColors.textThreeColor);
		// The number shown is the saved user name, not the separate "phone" setting.
		phoneTv.setText(UserDataUtils.getUserName(getContext()));
		phoneTv.setTextColor(MyColors.textOneColor);
	}

	@Override
	public void initListener(View... view) {
		findView(R.id.title_left_btn).setOnClickListener(this);
		findView(R.id.bpl_change_phone_btv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_btn:
				// Unlike the plain back-stack pop used elsewhere, this also removes the fragment
				// instance.
				FragmentUtil.popBackStackAndRemove(getActivity(), this);
				break;
			case R.id.bpl_change_phone_btv:
				FragmentUtil.replace(getActivity(), new ChangePhone(), true, TAG);
				break;
			default:
				break;
		}
	}
}
