/*
 * Groups cart items by supplier store, and equality is by supplyStoreId. toString builds the
 * org.json body used to submit the cart. Static helpers build fastjson bodies for cart listing,
 * deletion and order creation. The order body reads its item list from
 * AbsShopCartManager.getOpening(), so that cart must be filled before genCreateRetailOrder is
 * called.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.daltalia.constant.CommodityType;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.json.Tasker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartListModel implements Serializable {

	/**
	 * A fixed id keeps serialized forms compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 2957070537390914184L;

	public int supplyUserId;
	public int supplyStoreId;

	public String open;
	public String defriend;// 新增是否可以接收零售客户独立拼额度开关（0：不能，1：可以）。
	public String send; // 可发货标志

	public double totalQuantity; // 商品数量总计
	public int totalProduct;

	public String storeName = ""; // 店铺的名称

	public boolean groupStatus = false;
	public String leaveMessage = ""; // 买家留言
	public ArrayList<SupplierCommodityModel> items = new ArrayList<SupplierCommodityModel>();

	@Override
	public boolean equals(Object o) {
		// Two groups match when they share a supplyStoreId; objects of any other type fall back to
		// Object identity.
		if (o instanceof ShoppingCartListModel)
			return this.supplyStoreId == ((ShoppingCartListModel) o).supplyStoreId;
		return super.equals(o);
	}


	/**
	 * 轻量级的toString, 主要用 提交购物车使用
	 */
	@Override
	public String toString() {
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("supplyUserId", supplyUserId);
			reqObject.put("supplyStoreId", supplyStoreId);
			reqObject.put("leaveMessage", leaveMessage);

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				// Each item's toString must yield JSON object text, because it is parsed here.
				jsonArray.put(new JSONObject(items.get(i).toString()));
			}
			reqObject.put("items", jsonArray);
		} catch (JSONException e) {
			// A JSONException is printed, and the keys added before it are still returned.
			e.printStackTrace();
		}

		return reqObject.toString();
	}

	/**
	 * 请求购物车的JSON, 是否营业中, 页数, 默认不需要page
	 * 
	 * @param isOpen
	 *            是否营业中,
	 * @param page
	 *            <=0; 表示没有分页请求
	 */
	public static com.alibaba.fastjson.JSONObject genCartProductList(
			boolean isOpen, int page) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("retailStoreId", UserDataUtils.getStoreId());

		// book is 0 when isOpen is true and 1 otherwise; send is always the string "1".
		json.put("book", isOpen ? 0 : 1);
		json.put("send", "1");
		// A page of 0 or less leaves the key out, giving an unpaged request.
		if (page > 0) {
			json.put("page", page);
		}

		return json;
	}

	/**
	 * 
	 * @param retailShoppingCartId
	 *            商品在购物车的唯一ID
	 */
	public static com.alibaba.fastjson.JSONObject genDelProductFromCart(
			int retailShoppingCartId) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("retailStoreId", UserDataUtils.getStoreId());
		json.put("retailShoppingCartId", retailShoppingCartId);

		return json;

	}

	/**
	 * 创建零售订单
	 * 
	 * @param type
	 * @param phone
	 *            电话
	 * @param receiveName
	 *            收货人
	 * @param address
	 *            地址
	 * @param sendTime
	 *            预定模式是送货时间
	 */
	public static String genCreateRetailOrder(CommodityType type,
			String phone, String receiveName, String address, String sendTime) {

		// A reservation requires a send time; otherwise a NullPointerException carrying the bad
		// value is thrown before any JSON is built.
		if (TextUtils.isEmpty(sendTime) && type == CommodityType.RESERVATION) {
			throw new NullPointerException("订单为预订时, 送货时间不能为空, sendTime = " + sendTime);
		}

		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		// A random UUID without hyphens, 32 hex characters, identifies this request.
		String uuid = UUID.randomUUID().toString().replace("-", "");
		jsonObject.put("uuid", uuid);
		jsonObject.put("retailStoreId", UserDataUtils.getStoreId());
		// Concatenating with "" turns a null phone into the text "null".
		jsonObject.put("phone", "" + phone);
		jsonObject.put("address", address);
		jsonObject.put("receiveName", receiveName);
		jsonObject.put("list", AbsShopCartManager.getOpening().getShopcartDatas());

		// sendTime is included only when present, so non-reservation orders may omit it.
		if (!TextUtils.isEmpty(sendTime)) {
			jsonObject.put("sendTime", sendTime);
		}

		// Output goes through Tasker.jsonToString rather than fastjson's own toString.
		return Tasker.jsonToString(jsonObject);// 使用自定义Json序列化

	}

	/**
	 * Builds an empty group for a store: open is forced to "1", send comes from the commodity, and
	 * items stays empty for the caller to fill.
	 */
	public static ShoppingCartListModel storeInfo2ShoppingCartListModel(
			SupplierCommodityModel commodity, SupplyStoreInfo storeInfo) {
		ShoppingCartListModel model = new ShoppingCartListModel();
		model.supplyStoreId = storeInfo.supplyStoreId;
		model.open = "1";
		model.send = commodity.send;
		model.supplyUserId = storeInfo.supplyUserId;
		model.storeName = storeInfo.name;
		return model;
	}

}
