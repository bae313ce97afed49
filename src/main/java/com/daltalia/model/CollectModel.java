/*
 * Holds a saved store entry and builds the JSON bodies to list, add and delete saved stores. Each
 * body carries the current retail store id from UserDataUtils.
 */
package com.daltalia.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

/**
 * 说明:收藏实体类
 */

public class CollectModel {
	public int retailCollectId;
	public int supplyStoreId;
	public String name;
	public String open;
	public String defriend;
	
	public static JSONObject genQueryCollectList(Context context,int page){
		JSONObject o = new JSONObject();
		o.put("retailStoreId", UserDataUtils.getStoreId());
		o.put("page", page);
		return o;
	}
	
	public static JSONObject genAddCollectStore(Context context,int supplyStoreId){
		JSONObject o = new JSONObject();
		o.put("supplyStoreId", supplyStoreId);
		o.put("retailStoreId", UserDataUtils.getStoreId());
		return o;
	}

	/**
	 * 
	 * @param ids 以,隔开
	 */
	public static JSONObject genDeleteCollectStore(String ids){
		JSONObject o = new JSONObject();
		// ids is a comma-separated list such as "3,7"; a null ids is sent as the text "null".
		o.put("retailCollectIds", String.valueOf(ids));
		o.put("retailStoreId", UserDataUtils.getStoreId());
		return o;
	}
	
	
}
