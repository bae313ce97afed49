package com.daltalia.other;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.utils.UserDataUtils;

import java.io.Serializable;

/**
 * 基类绑定手机界面装饰器
 * <p>绑定手机号</p>
 * <br><br>
 * 一般实现类
 * <ul>
 * <li>BindPhoneVerityViewDecorate</li>
 * </ul>
 *
 * @see { {@link UserDataUtils#getUserName(android.content.Context)} }
 */
public class BindPhoneViewDecorate  implements Serializable {
 
	/**
	 * 设置标题
	 * 
	 * @return  字符串
	 */
	public String getTitleStr() {
		// Subclasses override these hooks; the base versions leave the views unchanged except the
		// phone text.
		return "绑定手机";
	}
	
	/**
	 * 设置返回按钮可视化
	 * @param leftBtn 返回按钮
	 */
	public void setTitleBtnBackView(Button leftBtn) {
		
	}
	
	/**
	 * 设置更换按钮文字
	 * @param bpl_change_phone_btv 更换按钮
	 */
	public void setChangePhoneBtn(TextView bpl_change_phone_btv) {
		
	}
	
	/**
	 * 设置图标视图
	 * @param bpl_icon_iv imageView
	 */
	public void setIconView(ImageView bpl_icon_iv) {
		
	}
	
	/**
	 * 显示提示视图
	 * 
	 * @param bpl_tip_tv 提示视图
	 */
	public void showTipView(TextView bpl_tip_tv) {
		
	}
	
	/**
	 * 显示电话号码
	 * 
	 * @param bpl_phone_tv 电话号码视图
	 */
	public void showPhoneView(TextView bpl_phone_tv) {
		// Shows the stored user name, which is displayed as the phone number.
		bpl_phone_tv.setText(UserDataUtils.getUserName(bpl_phone_tv.getContext()));
	}
}
