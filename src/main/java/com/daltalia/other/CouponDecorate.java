/*
 * Wraps one CouponModel for a list row: it picks the background from the usage state and formats
 * the effect and due times as yyyy-MM-dd. It also tracks the checked row through the public
 * checkPos field, which is compared against a row position.
 */
package com.daltalia.other;

import com.daltalia.distributors.R;
import com.daltalia.model.CouponModel;
import com.daltalia.utils.NumberFormatUtils;
import com.cynovio.utils.RandomUtil;

/**
 * 优惠券装饰类
 * <p>优惠券界面装饰器</p>
 *
 * @see { {@link CouponModel}, {@link NumberFormatUtils#parseData(String, String)}, {@link RandomUtil#getRandomNumber(int)} }
 */
public class CouponDecorate {

	private CouponModel mModel;
  
	/**
	 * 获得优惠券信息
	 */
	public CouponModel getModel() {
		return mModel;
	}

	/**
	 * 设置优惠券信息
	 */
	public void setModel(CouponModel mModel) {
		this.mModel = mModel;
	}

	/**
	 * 返回优惠券背景资源
	 * @return 资源ID
	 */
	public int getBackgroudRes() { 
		int res;
		switch (getModel().used) {
		case 1:
			res = R.drawable.couon_used;
			break;
		case 2:
			res = R.drawable.couon_past;
			break;
		default:
			// Any state other than 1 or 2 picks green or yellow anew on each call, so the same
			// coupon can change colour when its row is rebound.
			res = RandomUtil.getRandomNumber(2) == 0 ? R.drawable.coupon_green
					: R.drawable.coupon_yellow;
			break;
		}
		return res;
	}

	/**
	 * 当前点击哪项
	 * 
	 * @param position 位置
	 * @return 是否点击
	 */
	public boolean isCheckPos(int position) {
		return checkPos == position;
	}

	public int checkPos;

	/**
	 * 获取生效日期
	 */
	public String getEffectDate() {
		return NumberFormatUtils.parseData(getModel().effectTime, "yyyy-MM-dd");
	}

	/**
	 * 获取到期日期
	 */
	public String getDueDate() {
		return NumberFormatUtils.parseData(getModel().dueTime, "yyyy-MM-dd");
	}

}
