/*
 * Holds one coupon with its dates, type, amount, state and usage rules, and builds request bodies
 * for coupon queries. Coupons are equal when their retailPreferentialId matches. Date getters
 * strip the time part.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.Arith;
import com.daltalia.utils.UserDataUtils;

public class CouponModel {
	/** 零售商优惠券ID */
	public int retailPreferentialId;
	/** 优惠券名称 */
	public String name;
	/** 生效时间 */
	public String effectTime = "";
	/** 过期时间 */
	public String dueTime = "";
	/** 代金券/现金券 */
	public int type;
	/** 金额 */
	private double money;
	/** 0未使用,1已使用,2已作废,3已过期4不可用 */
	public int used;
	/** type为代金券时,0直接抵用,1订单满多少可抵,type为现金券时,为0不为0金额 */
	public int achieveType;
	/** 达到多少可使用 */
	public double achieve;
	/** 使用范围,为空为全部时否则值为POI_DIS_OTHER等 */
	public String usableRange;
	/** 是否选择的 */
	public boolean isCheck;
	/** 注释 */
	public String remark = "";
	/** 优惠券类型 */
	public String useDesc;
	/** 赠送人Id,无任何赠送,默认为-1 */
	public int senderId = -1;
	/** 最后更新时间 */
	public String updatedTime;

	/**
	 * Returns money passed through Arith.formatDouble with 2 digits; the stored field keeps the
	 * value as set.
	 */
	public double getMoney() {
		return Arith.formatDouble(money,2);
	}

	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * Two CouponModel objects are equal when their ids match; any other object falls back to
	 * identity comparison.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof CouponModel){
			CouponModel other = (CouponModel) obj;
			if(other != null){
				return retailPreferentialId == other.retailPreferentialId;
			}
		}
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Built only from the id, so equal coupons always share a hash code.
		int result = prime + retailPreferentialId;
		return result;
	}


	/**
	 * used filters by state (0 unused, 1 used, 2 voided, 3 expired, 4 unusable); page selects the
	 * result page.
	 */
	public static JSONObject genUserPrefList(int used,int page){
		JSONObject json = new JSONObject();
		json.put("used", used);
		json.put("page", page);
		return json;
	}
	
	/**
	 * 结算买单查询当前订单可用优惠券
	 * @param orderCodes
	 * @return
	 */
	public static JSONObject genPayingCanUsePreferentialList(String orderCodes){
		JSONObject json = new JSONObject();
		json.put("retailStoreId", UserDataUtils.getStoreId());
		json.put("orderCode", orderCodes);
		return json;
	}

	/**
	 * With exactly one space, as in "day time", returns "day"; with no space or several spaces
	 * returns the text unchanged; null or empty gives "".
	 */
	public String getEffectTime() {
		String time = "";
		if(!TextUtils.isEmpty(effectTime)){
			String[] strArr = effectTime.split("\\ ");
			time = strArr.length == 2 ? strArr[0] : effectTime;
		}
		return time;
	}

	/**
	 * Same splitting rule as getEffectTime, applied to dueTime.
	 */
	public String getDueTime() {
		String time = "";
		if(!TextUtils.isEmpty(dueTime)){
			String[] strArr = dueTime.split("\\ ");
			time = strArr.length == 2 ? strArr[0] : dueTime;
		}
		return time;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
