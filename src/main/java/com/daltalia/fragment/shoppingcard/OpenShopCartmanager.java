/*
 * Provides the cart manager used at runtime: it loads the cart list from the server into the
 * shared mDatas and serializes every item in it into the add-to-cart request body. The instance is
 * created eagerly and the private constructor stops others being made, so getInstance and
 * AbsShopCartManager.getOpening return the same object.
 */
package com.daltalia.fragment.shoppingcard;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.URLS;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.ShoppingCartListModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.json.Tasker;
import com.cynovio.utils.LogUtil;

import java.util.UUID;

/**
 * 正式开通购物车数据 管理类
 *
 */
public class OpenShopCartmanager extends AbsShopCartManager {
	private static final String TAG = "OpenShopCartmanager";
	/**
	 * 单例
	 */
	private static final AbsShopCartManager mManager = new OpenShopCartmanager();

	private OpenShopCartmanager() {
	}

	public static AbsShopCartManager getInstance() {
		return mManager;
	}

	@Override
	public String genAddProdoCartJson(Context context) {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		// Every item under every supplier goes into list, checked or not; each item builds its own
		// entry through its genAddProdoCartJson.
		for (int i = 0; i < mDatas.size(); i++) {
			ShoppingCartListModel shopping = mDatas.get(i);
			for (int j = 0; j < shopping.items.size(); j++) {
				SupplierCommodityModel commodity = shopping.items.get(j);
				array.add(commodity.genAddProdoCartJson());
			}
		}

		object.put("send", "1");
		object.put("retailStoreId", Integer.valueOf(UserDataUtils.getStoreId()));
		object.put("devType", String.valueOf(0));
		// A fresh random UUID with its hyphens removed (32 hex characters), so each generated body
		// carries a different sign.
		object.put("sign", UUID.randomUUID().toString().replace("-", ""));
		object.put("list", array);

		return Tasker.jsonToString(object);
	}

	@Override
	public void loadNetData(BaseFragment fragment) {
		// Cleared before the request is sent, so until the reply arrives, and for good if it fails
		// or reports no success, the cart reads as empty.
		mDatas.clear();
		JsonUtil.request(fragment, URLS.cartProductList, ShoppingCartListModel
				.genCartProductList(true, -1), new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject obj = jsonObject.getJSONObject("obj");
					JSONArray jsonArray = obj.getJSONArray("list");
					if (jsonArray != null && jsonArray.size() > 0) {
						// A missing or empty list leaves the cart empty; otherwise fastjson parses
						// each entry into a ShoppingCartListModel and appends it.
						mDatas.addAll(JSON.parseArray(jsonArray.toString(),
								ShoppingCartListModel.class));
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode,
					String strMsg) {
				// Failure only logs, and the cart stays empty.
				LogUtil.e(TAG, "加载购物车数据失败");
			}

		});
	}

}
