/*
 * Holds one weighed order item's ids, weight, deduction and product codes, and builds the request
 * body asking for an order's item weights for the current retail store.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

/**
 * 说明:称重的商品
 */

public class CommodityWeight {

	public int retailOrderItemWeightId;
	public int retailOrderId;
	public int retailOrderItemId;
	public double weight;
	public String productCode;
	public String productNumber;
	public double deductWeight;


	public double getWeight() {
		return weight;
	}

	public static JSONObject genShowOrderProductWeightJson(int mRetailOrderId){
		JSONObject json = new JSONObject();
		json.put("retailStoreId", UserDataUtils.getStoreId());
		json.put("retailOrderId", mRetailOrderId);
		return json;
	}
}
