/*
 * Carries compensation details for an order item; the name getters replace null or empty text with
 * "其它", and the static builder makes the request body for fetching the details.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

public class OrderCompensateModel {

	public String packName;
	public String productName;
	public String localityName;
	public String levelName;
	public String productImg; // 商品图片
	public double deductSallerProductMoney;
	public String deductSallerProductMoneyCause;
	public String deductMoneyWhereToGo;
	/**
	 * Defaults to -1 until a value is set.
	 */
	public int level = -1;

	public OrderCompensateModel() {
	}

	public String getLocalityName() {
		return TextUtils.isEmpty(localityName) ? "其它" : localityName;
	}

	public String getPackName() {
		return TextUtils.isEmpty(packName) ? "其它" : packName;
	}

	public String getLevelName() {
		return TextUtils.isEmpty(levelName) ? "其它" : levelName;
	}

	/**
	 * 拼生成获取补偿详情请求的JSON
	 * 
	 * @param retailOrderId
	 */
	public final static JSONObject genResqustJSON(int retailOrderId) {
		JSONObject req = new JSONObject();
		req.put("retailOrderId", retailOrderId);
		// The store id comes from the current user's data in UserDataUtils, not from a parameter.
		req.put("retailStoreId", UserDataUtils.getStoreId());
		return req;
	}

}
