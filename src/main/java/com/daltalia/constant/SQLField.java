/*
 * Names the local tables and columns used in the SQL statements, so they must match those strings;
 * status maps to column open and msgid to messageId, which hotspotMsg names retailMessageId
 * instead.
 */
package com.daltalia.constant;

public interface SQLField
{
	String orderMsgTable = "orderMsg";

	String systemMsgTable = "systemMsg";

	String hotspotMsgTable = "hotspotMsg";

	String searchCommodityRecord = "SearchCommodityRecord";
	String SearchShopRecord = "SearchShopRecord";
	String oid = "restaurantOrderId";

	String msgid = "messageId";

	String content = "content";

	String title = "title";

	String status = "open";

	String createtime = "createdTime";

	String systemMsg = "systemMsg";

	/**
	 * sql 搜索分析记录字段
	 *
	 */
	String searchCommodityName = "SearchCommodityName";
	String searchShopName = "SearchShopName";

	String addTime = "AddTime";
	
	String supplyPlatformProductId = "supplyPlatformProductId";
}
