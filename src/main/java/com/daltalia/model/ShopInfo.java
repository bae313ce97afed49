package com.daltalia.model;

import com.alibaba.fastjson.JSON;

/**
 * 商店基本信息
 * 
 * 
 */
public class ShopInfo {
	/**
	 * name starts as "" so display code gets no null before data arrives.
	 */
	public String name = ""; // 名称

	public int supplyStoreId;
	public int supplyUserId; // 用户ID
	public String owner; // 所属人
	public String username;
	public String address; // 地址
	public String book; // book 是否支持预订。选值：0 不支持、1 支持
	public String open; // open 营业状态：0：关门、1：营业'
	public String retailCollectId;
	
	
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
