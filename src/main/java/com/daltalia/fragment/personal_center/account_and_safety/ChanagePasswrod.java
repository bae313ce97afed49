/*
 * Changes the account password: savePwd checks the three input fields in order and stops at the
 * first failure with a toast, then posts the new and old password to the modify-password URL. On a
 * successful reply the new password is stored locally and an ImmediatelyLogin dialog is shown. The
 * title's right button leads to the reset-password page instead.
 */
package com.daltalia.fragment.personal_center.account_and_safety;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.ImmediatelyLogin;
import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserResetPassword;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.UserModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.utils.ToastUtil;

/**
 * 修改密码
 */
public class ChanagePasswrod extends UmengBaseFragment implements View.OnClickListener {

	private TitleView titleView;
	private EditText oldPwdEt, newPwdEt, conPwdEt;
	private TextView saveBtv;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chanage_passwrod_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		titleView = findView(R.id.title_view);
		oldPwdEt = findView(R.id.cpl_old_pwd_et);
		newPwdEt = findView(R.id.cpl_new_pwd_et);
		conPwdEt = findView(R.id.cpl_confirm_pwd_et);
		saveBtv = findView(R.id.cpl_save_et);
		titleView.setRightText("忘记密码  ");
		titleView.setTitleText("修改密码");
	}

	@Override
	public void initListener(View... view) {
		titleView.setLeftButtonListener(this);
		titleView.setRightButtonListener(this);
		saveBtv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:// 返回上级
			AppUtils.popBackStack((FragmentActivity) activity);
			break;

		case R.id.title_right_btn: // 忘记密码
			// switchOut needs a MainActivity, so this cast throws if the fragment is hosted by any
			// other activity.
			FragmentUtil.switchOut((MainActivity) activity, this, new UserResetPassword());
			break;

		case R.id.cpl_save_et: // 保存密码
			savePwd();
			break;

		default:
			break;
		}
	}

	/**
	 * 保存修改的密码
	 */
	private void savePwd() {
		// Each field is trimmed before checking, so leading or trailing spaces are neither counted
		// toward the 6 to 20 length nor sent. For example, '  abc123 ' becomes 'abc123', length 6,
		// which passes.
		String oldPwd = oldPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6
				|| oldPwd.length() > 20) {
			ToastUtil.shortToast(activity, "请输入正确的原密码, 6~20位");
			return;
		}
		final String newPwd = newPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6
				|| newPwd.length() > 20) {
			ToastUtil.shortToast(activity, "请输入正确的新密码, 6~20位");
			return;
		}
		String conPwd = conPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(conPwd) || conPwd.length() < 6
				|| conPwd.length() > 20) {
			ToastUtil.shortToast(activity, "请再次输入新密码, 6~20位");
			return;
		}

		// The match is checked only after all three lengths pass, so 'abcdef' and 'abcdeg' reach
		// this step and get the inconsistent-password toast.
		if (!newPwd.equals(conPwd)) {
			ToastUtil.longToast(activity, "再次输入的密码不一致");
			return;
		}
		// conPwd equals newPwd at this point, so this rejects a new password identical to the old
		// one.
		if (oldPwd.equals(conPwd)) {
			ToastUtil.shortToast(activity, "新密码与原密码相同");
			return;
		}

		// genModifyPwdJson takes the new password first, then the old one.
		JsonUtil.request(this, URLS.modifyPwd, UserModel
						.genModifyPwdJson(newPwd, oldPwd),
				new BufferDialogJsonCallback((FragmentActivity) activity,
						"正在修改...", false) {

					@Override
					public void onSucceed(JSONObject jsonObject,
										  int responseCode, byte origin) {
						// The server's msg is toasted whether or not success is true.
						ToastUtil.shortToast(ChanagePasswrod.this.activity,
								jsonObject.getString("msg"));
						if (jsonObject.getBooleanValue("success")) {
							// The stored copy is what ChangePhone compares its typed password
							// against, and it is updated only on success.
							UserDataUtils.setPassword(ChanagePasswrod.this.activity, newPwd);
							new ImmediatelyLogin().show(getFragmentManager(), ChanagePasswrod.this.TAG);
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode,
										  String msg) {
						ToastUtil.shortToast(getContext(), "网络访问失败");
					}
				});

	}
}
