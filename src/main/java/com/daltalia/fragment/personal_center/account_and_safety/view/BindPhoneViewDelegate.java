/*
 * Binds the bind-phone screen's widgets and clicks to its fragment. initWidget finds the title
 * bar, its left button, and the icon, tip, phone and change-phone views. initListener then sends
 * the left button and the change-phone view to this click handler, which asks the fragment to open
 * the next page or to pop back. reflashView hands every widget to a decorate object that fills
 * them, so it must run only after initWidget has set the fields.
 */
package com.daltalia.fragment.personal_center.account_and_safety.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.personal_center.account_and_safety.BindPhone;
import com.daltalia.impl.BaseViewDelegate;
import com.daltalia.other.BindPhoneViewDecorate;

/**
 * 绑定手机号码界面的UI操作类
 */
public class BindPhoneViewDelegate extends BaseViewDelegate<BindPhone> implements View.OnClickListener {

	private Button leftBtn;
	private TitleView titleView;

	private ImageView bpl_icon_iv;
	private TextView bpl_tip_tv, bpl_phone_tv, bpl_change_phone_btv;

	@Override
	public int getRootLayoutId() {
		return R.layout.bind_phone_layout;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleView = findView(R.id.title_view);
		leftBtn = titleView.getLeftButton();

		bpl_icon_iv = findView(R.id.bpl_icon_iv);
		bpl_tip_tv = findView(R.id.bpl_tip_tv);
		bpl_phone_tv = findView(R.id.bpl_phone_tv);
		bpl_change_phone_btv = findView(R.id.bpl_change_phone_btv);
	}

	@Override
	public void initListener() {
		super.initListener();
		titleView.setLeftButtonListener(this);
		bpl_change_phone_btv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bpl_change_phone_btv:
				mFragment.toPage();
				break;
			case R.id.title_left_btn:
				mFragment.popBack();
				break;
		}
	}

	/**
	 * Only the title text is set here; the decorate decides what the back button, change-phone
	 * button, icon, tip and phone views show.
	 */
	public void reflashView(BindPhoneViewDecorate mDecorate) {
		titleView.setTitleText(mDecorate.getTitleStr());
		mDecorate.setTitleBtnBackView(leftBtn);
		mDecorate.setChangePhoneBtn(bpl_change_phone_btv);
		mDecorate.setIconView(bpl_icon_iv);
		mDecorate.showTipView(bpl_tip_tv);
		mDecorate.showPhoneView(bpl_phone_tv);
	}

}
