package com.daltalia.constant;

/**
 * 用户（采购商）的店铺 审核状态
 */
public interface StoreStatus {

	/**
	 * 正常运营中
	 */
	String normal = "1";
	
	/**
	 * 店铺审核失败， 信息不足缺失
	 */
	String auditFailure = "2";
	
	/**
	 * 信息审核中 >>> 完善过资料但是没有通过审核
	 */
	String infoReviewing = "3";
	
	/**
	 * 未完善资料
	 */
	String noPerfectInfo = "4";
}
