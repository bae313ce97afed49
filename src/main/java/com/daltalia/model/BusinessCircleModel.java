/*
 * Describes a market entry with its id, full address and name, and turns grouped JSON into one
 * flat list using fastjson. It also builds the paged query body; equality and hashing use only the
 * name.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusinessCircleModel {

	public int retailMarketId;
	public String fullAddress;
	public String name;
	/**
	 * Returns null for null input. Otherwise keys are sorted, and each is followed by its array's
	 * entries after a header with id -1. Example: {"B":[x],"A":[y,z]} gives A-header, y, z,
	 * B-header, x.
	 */
	public static List<BusinessCircleModel> parseJson(JSONObject json){
		List<BusinessCircleModel> list;
		if(json == null){
			list = null;
		}else{
			list = new ArrayList<BusinessCircleModel>();
			List<String> keyList = new ArrayList<String>(json.keySet());
			Collections.sort(keyList);
			for(String key : keyList){
				BusinessCircleModel mcm = new BusinessCircleModel();
				mcm.retailMarketId = -1;
				mcm.name = key;
				list.add(mcm);
				String jArrayStr = json.getJSONArray(key).toJSONString();
				list.addAll(JSON.parseArray(jArrayStr, BusinessCircleModel.class));
			}
		}
		return list;
	}

	/**
	 * Compares only name, so a header and an item with the same name are equal; hashCode uses name
	 * alone to stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if(!(obj instanceof BusinessCircleModel)){
			return false;
		}
		BusinessCircleModel other = (BusinessCircleModel) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	
	/**
	 * The page is always included; name is added only when it is non-empty.
	 */
	public static JSONObject genBusinessCircleList(int page,String name){
		JSONObject o = new JSONObject();
		o.put("page", page);
		if(!TextUtils.isEmpty(name)){
			o.put("name", name);
		}
		return o;
	}

}
