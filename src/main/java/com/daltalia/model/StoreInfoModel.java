/*
 * Holds the data entered to sign up a store and builds fastjson bodies for signing up, editing the
 * name and address, and opening or closing the store. toString serializes the model with fastjson.
 */
package com.daltalia.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

public class StoreInfoModel {

	/** 商店的名称 */
	public String name;
	public String owner;
	public String idCard;// 身份证号

	/** 签约的银行账号 */
	public String accountNo;
	/** 签约的银行账号是哪个银行 */
	public String subBranch;
	public String stallName;
	/** 普通审核, 实名审核 等审核 */
	public String auditMessage;
	
	
	/** 所属的市场 */
	public String marketName;

	/**
	 * Defaults to "广州" unless set.
	 */
	public String location = "广州";
	public int retailMarketId;
	
	
	public StoreInfoModel(){
		
	}


	/** 签约商家的请求 */
	public JSONObject genAddStoreInfoJson() {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("owner", owner);
		json.put("idCard", idCard);
		json.put("accountNo", accountNo);
		// subBranch is added only when non-null; the other fields are put even if null.
		if (subBranch != null) {
			json.put("subBranch", subBranch);
		}
		
		// address joins marketName and stallName with no separator, so a null part appears as the
		// text "null".
		json.put("address",marketName+stallName);
		json.put("marketName", marketName);
		json.put("location", location);
		return json;
	}

	/**
	 * 更新商家信息, 包括商店名称和地址<br>
	 */

	public static JSONObject genEditStoreInfo(int retailStoreId,
			String shopName, String address) {
		// The store id comes from the caller here, unlike genOpenOrCloseStore, which reads it from
		// UserDataUtils.
		JSONObject json = new JSONObject();
		json.put("retailStoreId", retailStoreId);
		json.put("name", shopName);

		json.put("address", address);
		return json;
	}

	/** 开门或关闭营业 */
	public static JSONObject genOpenOrCloseStore(Context context,
			boolean isOpen) {
		JSONObject json = new JSONObject();
		json.put("retailStoreId", UserDataUtils.getStoreId());
		// Open is sent as 1 and closed as 0.
		json.put("open", isOpen ? 1 : 0);

		return json;

	}


	public static String genGetStoreInfoJson() {
		return "";
	}
	
	@Override
	public String toString() {
        return JSON.toJSONString(this);
    }

}
