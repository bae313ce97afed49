/*
 * Holds the SQLite statements for three local message tables and two search-history tables; table
 * and column names must match those in SQLField.
 */
package com.daltalia.constant;

public interface SQL
{
	/**
	 * messageId is unique, so inserting the same message twice fails unless the insert handles the
	 * conflict.
	 */
	String createSystemMsgTable = "create table systemMsg(messageId integer unique not null, open integer not null, content, title, createdTime);";

	String createOrderMsgTable = "create table orderMsg(messageId integer unique not null, open integer not null, content, title, createdTime, restaurantOrderId);";

	String createHotspotMsgTable = "create table hotspotMsg(retailMessageId integer unique not null, open integer not null, content, title, createdTime);";

	/**
	 * Ends with "=", so the caller appends the numeric id; at most one row comes back because the
	 * id is unique.
	 */
	String queryOrderMsg = "select messageId,open from orderMsg where messageId=";

	String querySystemMsg = "select messageId,open from systemMsg where messageId=";

	String queryHotspotMsg = "select retailMessageId,open from hotspotMsg where retailMessageId=";

	/**
	 * Returns the rows whose open flag is 0, highest id first.
	 */
	String queryAllNotOrderMsg = "select * from orderMsg where open=0 order by messageId desc;";

	String queryAllNotSysMsg = "select * from systemMsg where open=0 order by messageId desc;";

	String queryAllNotHotspotMsg = "select * from hotspotMsg where open=0 order by retailMessageId desc;";

	String queryOrderMsgStatus = "select open from orderMsg where open=0;";

	String querySystemMsgStatus = "select open from systemMsg where open=0;";

	String createSearchCommodityRecordTable = "create table SearchCommodityRecord(_id integer primary key, SearchCommodityName, AddTime);";
	String createShopRecordTable = "create table SearchShopRecord(_id integer primary key, SearchShopName, AddTime);";
	/**
	 * Returns up to six distinct names, newest AddTime first; limit 0, 6 means skip none and take
	 * six.
	 */
	String querySearchCommodityRecord = "select distinct SearchCommodityName from SearchCommodityRecord order by date(AddTime) desc, time(AddTime) desc limit 0, 6;";
	String queryShopCommodityRecord = "select distinct SearchShopName from SearchShopRecord order by date(AddTime) desc, time(AddTime) desc limit 0, 6;";
	String deleteSearchCommodityRecordTable = "delete from SearchCommodityRecord;";
	String deleteShopCommodityRecordTable = "delete from SearchShopRecord;";

	/**
	 * Adds a product-id column that defaults to 0 for existing rows; running it on a table that
	 * already has the column fails.
	 */
	String alterProcudcHistoryId = "alter table SearchCommodityRecord add supplyPlatformProductId  integer default 0";

	String selectProcudcHistoryId = "select count(supplyPlatformProductId) from SearchCommodityRecord";
}
