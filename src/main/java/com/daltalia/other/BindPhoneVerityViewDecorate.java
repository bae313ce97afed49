/*
 * Success-screen variant of the bind-phone decorator, where each override replaces one base hook.
 * It hides the back button, relabels the change button, shows the success icon and a green tip,
 * and centres a message built around the stored user name shown as the phone number.
 */
package com.daltalia.other;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;

/**
 * 手机号更改成功界面UI装饰
 */
public class BindPhoneVerityViewDecorate extends BindPhoneViewDecorate {
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getTitleStr() {
		return "验证反馈";
	}
	
	@Override
	public void setTitleBtnBackView(Button leftBtn) {
		leftBtn.setVisibility(View.GONE);
	}

	@Override
	public void setChangePhoneBtn(TextView bpl_change_phone_btv) {
		bpl_change_phone_btv.setText("返回个人中心");
	}

	@Override
	public void setIconView(ImageView bpl_icon_iv) {
		bpl_icon_iv.setBackgroundResource(R.drawable.bind_phone_successful);
	}
	
	@Override
	public void showTipView(TextView bpl_tip_tv) {
		bpl_tip_tv.setText(UiUtils.getColorText("更改成功", String.valueOf(50), MyColors.green));
	}
	
	@Override
	public void showPhoneView(TextView bpl_phone_tv) {
		String phone = UserDataUtils.getUserName(bpl_phone_tv.getContext());
		// The phone string appears once inside the message and is passed again as the reference
		// text to UiUtils.getReferenceText.
		String temp = "当前手机号码为" + phone +"\n" + "下次登录请使用当前手机号码登录"; 
		bpl_phone_tv.setText(UiUtils.getReferenceText(temp, phone) );
		bpl_phone_tv.setGravity(Gravity.CENTER_HORIZONTAL);
	}
}
