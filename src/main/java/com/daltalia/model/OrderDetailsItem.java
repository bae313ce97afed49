/*
 * Describes one line of an order, with product, quantity, price and deduction fields plus a list
 * of Propertie attributes. Some text fields have defaults, and getters give a fallback for empty
 * values.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsItem {

	public String retailOrderItemId;
	public String retailOrderId;
	public int supplyProductId;
	/**
	 * productName and brandName have defaults, but packName starts null and relies on getPackName
	 * for its fallback.
	 */
	public String productName = "未知", brandName = "其它", packName, deductMoneyWhereToGo;
	public String productImg;
	public String descriptive;
	public double deductSallerProductMoney;
	public String productNumber;
	public String saleUnitName;
	public int special;
	public double bookWeight; // 预计单品重量
	public int bookPiece; // 预计单品件数
	public int actualPiece; // 实际的单品的件数
	public double unitWeight; // 实际的单品的重量
	public String productRemark;
	public String localityName = "未知";
	public String levelName = "其它";
	public int level;
	public String price; // 单价
	public String deductSallerProductMoneyCause;
	/**
	 * Initialized to an empty list, so it is non-null unless reassigned.
	 */
	public List<Propertie> properties = new ArrayList<Propertie>();
	public BigDecimal rebateMoney;
	public int norm;
	public double tuneupPrice;
	public double subtotal;
	public String getLocalityName() {
		// The "未知" default passes through unchanged; only null or empty text becomes "其它".
		return TextUtils.isEmpty(localityName) ? "其它" : localityName;
	}

	public String getPackName() {
		return TextUtils.isEmpty(packName) ? "其它" : packName;
	}

	public String getLevelName() {

		return TextUtils.isEmpty(packName) ? "其它" : levelName;

	}

	@Override
	public String toString() {
		// Serialized by fastjson from the public fields and getters.
		return JSON.toJSONString(this);
	}

}
