/*
 * Serializable retail store profile with owner, bank and contact fields, plus a builder for the
 * store-list request.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

import java.io.Serializable;

public class StoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name; // 名称
	public String owner; // 所属人
	public int retailUserId;
	public int retailStoreId;
	public String username;
	public String headImg;// 头像
	public String idCard;// 身份证号
	public String accountNo;// 账号
	public String subBranch;// 分支行
	public String location;// 城市地址
	public String averageScore;// 平均评分
	/**
	 * -1 marks a status not yet set.
	 */
	public int status = -1;// 状态-1默认值
	public String address;
	public String phone; // 联系电话
	public String receiver;// 收货人（允许重名）

	public int send;
	public int open;

	/** 用与店铺管理界面 */
	public static JSONObject genSupplyStoreList(String name, int page) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("retailStoreId", UserDataUtils.getStoreId());
		jsonObj.put("page", page);
		// name is put as given, even when null or empty, together with the current store id and
		// page.
		jsonObj.put("name", name);

		return jsonObj;
	}

}
