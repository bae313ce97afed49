/*
 * Represents one retail order in the sign-off list, with amounts, status, items and flags. Money
 * fields are private; their setters store raw values and the getters pass them through
 * Arith.formatDouble with two places. Static and instance helpers build fastjson request bodies
 * that add the current store id from UserDataUtils.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.Arith;
import com.daltalia.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签收列表的实体
 * 
 * 
 */
public class SignModel {

	public boolean isCheck;
	public String owner = "";
	public String phone = "";
	public String orderCode = "";
	/**
	 * Defaults to two spaces rather than empty.
	 */
	public String createdTime = "  ";
	public int totalPiece; // 总预计件数
	public int totalProduct;
	public double totalAmount;
	public String supplyStoreName = "";
	public String remark;

	private double expectPayMoney;
	private double freightPaid;
	private double serviceCharge;
	private double deductSallerMoney;
	private double preferentialMoney;
	/**
	 * -1 until a store id is assigned.
	 */
	public int supplyStoreId=-1;

	public int retailOrderId;
	public String tradenum="";
	/**
	 * Compared as text, so isOrderClose needs the exact string "6".
	 */
	public String status;// String 订单状态：参照附录订单状态（0 待付款、1 待分单、2 待发货、3 待签收、4
							// 已完成、5 拒绝签收、6 订单关闭、 12 退货中、13 拒收处理中 ）

	public List<Item> items = new ArrayList<Item>();

	public String book;
	public String statusDesc;
	public int maluation;// 是否可以评价：0：否，1：是
	public int cancelFlag;// 是否可以取消

	public SignModel() {
	}

	public SignModel(int oid) {
		retailOrderId = oid;
	}

	/** 期望支付款项 */
	public double getExpectPayMoney() {
		// Each money getter returns the stored value passed through Arith.formatDouble with 2, and
		// the setter stores the raw value.
		return Arith.formatDouble(expectPayMoney, 2);
	}

	public void setExpectPayMoney(double expectPayMoney) {
		this.expectPayMoney = expectPayMoney;
	}

	/** 运费 */
	public double getFreightPaid() {
		return Arith.formatDouble(freightPaid, 2);
	}

	public void setFreightPaid(double freightPaid) {
		this.freightPaid = freightPaid;
	}

	/** 服务费 */
	public double getServiceCharge() {
		return Arith.formatDouble(serviceCharge, 2);
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/** 扣款 */
	public double getDeductSallerMoney() {
		return Arith.formatDouble(deductSallerMoney, 2);
	}

	public void setDeductSallerMoney(double deductSallerMoney) {
		this.deductSallerMoney = deductSallerMoney;
	}

	/** 优惠 */
	public double getPreferentialMoney() {
		return Arith.formatDouble(preferentialMoney, 2);
	}

	public void setPreferentialMoney(double preferentialMoney) {
		this.preferentialMoney = preferentialMoney;
	}

	/**
	 * 总价隐藏小数点
	 */
	public String getTotalAmount() {
		// The cast truncates toward zero, e.g. 99.9 gives "99" and -1.5 gives "-1".
		return String.valueOf((int) totalAmount);
	}

	public static JSONObject genRetailBuyOrderList(String status, int page) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("retailStoreId", UserDataUtils.getStoreId());
		jsonObj.put("status", status);
		jsonObj.put("page", page);

		return jsonObj;
	}

	/**
	 * 请求零售订单详情的JSON
	 * 
	 * @param retailOrderId
	 */
	public final static JSONObject genRetailBuyOrderDetail(int retailOrderId) {
		JSONObject req = new JSONObject();
		req.put("retailOrderId", retailOrderId);
		req.put("retailStoreId", UserDataUtils.getStoreId());
		return req;
	}

	/**
	 * 主动退货的JSON
	 */
	public final JSONObject genRecurOrder() {
		JSONObject json = new JSONObject();
		json.put("retailOrderId", retailOrderId);
		json.put("retailStoreId", UserDataUtils.getStoreId());

		return json;
	}

	/** 取消订单的JSON */
	public static JSONObject genCancelOrder(String retailOrderId) {
		// Takes the order id as a String, unlike the int used by the other builders, so it goes
		// into the JSON as text.
		JSONObject json = new JSONObject();
		json.put("retailOrderId", retailOrderId);
		json.put("retailStoreId", UserDataUtils.getStoreId());

		return json;

	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing SignModel.
	 */
	public class Item {
		public String productImg;
		public int special;
		public int supplyProductId;
	}

	/**
	 * 订单是否关闭 <br>
	 * <br>
	 * 状态订单 6 关闭
	 */
	public boolean isOrderClose() {
		// A null status yields false, since "6".equals(null) is false.
		boolean isOrderClose = "6".equals(status);
		return isOrderClose;
	}

}
