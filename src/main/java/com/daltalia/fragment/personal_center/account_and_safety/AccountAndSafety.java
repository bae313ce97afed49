/*
 * Shows the account and safety menu: the title bar's back button leaves the page, and two rows
 * open the phone-binding page and the change-password page on the back stack under this class's
 * TAG. A caller-supplied OnBackUpdatData is told to refresh in two cases: when the title back
 * button is pressed, and when the activity forwards a hardware back key through
 * ActivityBackCallback.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.interfaces.ActivityBackCallback;

/**
 * 账户与安全
 */
@SuppressLint("ValidFragment")
public class AccountAndSafety extends UmengBaseFragment implements View.OnClickListener, ActivityBackCallback {

	public static final String TAG = "AccountAndSafety";
	private TitleView titleView;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.account_and_safety_layout, null);
	}

	private OnBackUpdatData backUpdatData;
	/**
	 * Takes the listener through a constructor rather than fragment arguments, hence the
	 * ValidFragment lint suppression. The listener may be null, and each use checks for it.
	 */
	public AccountAndSafety(OnBackUpdatData backUpdatData) {
		this.backUpdatData = backUpdatData;
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		titleView = findView(R.id.title_view);
		titleView.setTitleText("帐户与安全");
	}

	@Override
	public void initListener(View... view) {
		titleView.setLeftButtonListener(this);
		findView(R.id.aasl_bind_phone_rl).setOnClickListener(this);
		findView(R.id.aasl_pwd_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn://返回上级
			// Pops the back stack first, then notifies the listener.
			AppUtils.popBackStack((FragmentActivity) activity);
			if (backUpdatData != null) {
				backUpdatData.updata();
			}
			break;
		case R.id.aasl_bind_phone_rl://绑定手机号
			// The fully qualified personal_center.BindPhone class is what opens here.
			FragmentUtil.replace(getActivity(), new com.daltalia.fragment.personal_center.BindPhone(), true, TAG);
			break;
		case R.id.aasl_pwd_rl: //修改密码
			FragmentUtil.replace(getActivity(), new ChanagePasswrod(), true, TAG);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyBackDown(int keyCode, KeyEvent event) {
		// Only notifies the listener and returns true in every case; unlike the title button, it
		// does not pop the back stack itself.
		if (backUpdatData != null) {
			backUpdatData.updata();
		}
		return true;
	}
}
