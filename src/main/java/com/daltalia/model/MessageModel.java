/*
 * Models one in-app message and builds the payloads around it: static helpers build fastjson
 * request bodies for listing, marking read and deleting, and instance methods render SQL text for
 * the systemMsg, orderMsg and hotspotMsg tables. setCreatedTime normalizes the time to "yyyy-MM-dd
 * HH:mm:ss", and getShortCreatedTime and the insert statements then reuse that string.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.UserDataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @description 根据数据库字段修改的消息实体模型
 * 
 */
public class MessageModel {


	public int sendtype; // 发送方式
	public int status; // 站内消息状态

	public String title; // 标题
	public String content; // 内容
	public String extrasParameter;// 备注（json或xml格式）
	public int messageId; // 站内消息编码
	public int titleType;
	/**
	 * Starts empty, so getCreatedTime never returns null; with this default, getShortCreatedTime
	 * cannot parse the value and returns "".
	 */
	private String createdTime = "";
	public String remark = "";
	public boolean isChecked; // 是否被勾选

	public void setCreatedTime(String createdTime) {
		// Null or empty input leaves the stored time unchanged.
		if (!TextUtils.isEmpty(createdTime))

		{
			// Text without "-" is read as epoch milliseconds and formatted in the device time
			// zone; non-numeric text here throws NumberFormatException from Long.valueOf.
			if (!createdTime.contains("-"))

			{
				createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(Long.valueOf(createdTime));
			}

			this.createdTime = createdTime;
		}
	}

	public String getShortCreatedTime() {
		String date = "";
		try {
			// Reparses the stored full timestamp and drops the year and seconds; any
			// ParseException is printed and "" is returned.
			SimpleDateFormat format = new SimpleDateFormat(
					"MM-dd HH:mm");
			date = format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(createdTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * 生成根据消息的类型来分类拉取的Json数据
	 * 
	 * @param msgType
	 *            消息的类型
	 * @param page
	 *            拉取消息的页数, messageId不大于0时使用
	 * @param messageId
	 *            大于0时按消息ID拉取
	 */
	public static JSONObject genMsgListJson(int msgType, int page, int messageId) {
		JSONObject json = new JSONObject();
		json.put("token", UserDataUtils.getToken());
		json.put("titleType", msgType);

		// A positive messageId takes precedence and page is left out; e.g. (2, 3, 0) gives token,
		// titleType 2 and page 3.
		if (messageId > 0) {
			json.put("messageId", messageId);
		} else {

			json.put("page", page);
		}
		return json;
	}

	/**
	 * 标记信息为以读消息
	 * 
	 * @param msgids
	 */
	public static JSONObject genFlagReadMsgJson(int... msgids) {
		JSONObject reqJson = new JSONObject();
		StringBuilder builder = new StringBuilder();
		// Joins the ids with commas, e.g. (5, 7) gives "5,7"; at least one id is needed, since
		// with none deleteCharAt(-1) throws.
		for (int i : msgids) {
			builder.append(i).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		reqJson.put("messageIds", builder.toString());
		return reqJson;
	}

	/**
	 * 根据消息的ID生成删除消息的参数
	 * 
	 * @param msgids
	 *            String
	 * @return "messageIds=" + msgids
	 */
	public static final String genDeleteMsgJson(String msgids) {
		// Returns a parameter string rather than JSON, with msgids appended as given.
		return "messageIds=" + msgids;
	}

	/** 转义SQL字符串中的双引号 */
	private static String escapeSql(String value) {
		// Doubles each double quote so the value fits inside the double-quoted SQL literals below,
		// e.g. a"b becomes a""b; null becomes the text null.
		return value == null ? "null" : value.replace("\"", "\"\"");
	}

	/**
	 * 生成插入系统消息的SQL语句
	 */
	public String genInsertSysMsgSQL() {
		// Values are positional (messageId, literal 1, content, title, createdTime), so their
		// order must match the table's column order.
		return "insert into systemMsg values(" + messageId + ",1,\"" + escapeSql(content)
				+ "\",\"" + escapeSql(title) + "\",\"" + escapeSql(createdTime) + "\");";
	}

	/**
	 * 生成更新系统消息的SQL语句
	 */
	public String genUpdateSysMsgSQL() {
		return "update systemMsg set open=1 where messageId=" + messageId + ";";
	}

	/**
	 * 生成删除消息的SQL
	 */
	public String genDeleteSysMsgSQL() {
		// Deletion only sets open to -1, so the row stays in the table.
		return "update systemMsg set open=-1 where messageId=" + messageId
				+ ";";
	}

	/**
	 * 生成插入订单消息的SQL语句
	 */
	public String genInsertOrderMsgSQL() {
		// Same layout as the system insert, with remark as a sixth value.
		return "insert into orderMsg values(" + messageId + ",1,\"" + escapeSql(content)
				+ "\",\"" + escapeSql(title) + "\",\"" + escapeSql(createdTime) + "\",\"" + escapeSql(remark)
				+ "\");";
	}

	/**
	 * 生成更新订单消息的SQL语句
	 */
	public String genUpdateOrderMsgSQL() {
		return "update orderMsg set open=1 where messageId=" + messageId + ";";
	}

	/**
	 * 生成删除订单消息的SQL
	 */
	public String genDeleteOrderMsgSQL() {
		return "update orderMsg set open=-1 where messageId=" + messageId + ";";
	}

	/**
	 * 生成插入热点消息的SQL语句
	 */
	public String genInsertHotspotMsgSQL() {

		return "insert into hotspotMsg values(" + messageId + ",1,\"" + escapeSql(content)
				+ "\",\"" + escapeSql(title) + "\",\"" + escapeSql(createdTime) + "\");";
	}

	/**
	 * 生成更新热点消息的SQL语句
	 */
	public String genUpdateHotspotMsgSQL() {
		return "update hotspotMsg set open=1 where messageId=" + messageId
				+ ";";
	}

	/**
	 * 生成删除热点消息的SQL
	 */
	public String genDeleteHotspotMsgSQL() {
		return "update hotspotMsg set open=-1 where messageId=" + messageId
				+ ";";
	}

	@Override
	public boolean equals(Object o) {
		// Equality compares messageId alone.
		return this.messageId == ((MessageModel) o).messageId;
	}

	@Override
	public String toString() {
		// Serialized by fastjson from the public fields and getters.
		return JSON.toJSONString(this);
	}

}
