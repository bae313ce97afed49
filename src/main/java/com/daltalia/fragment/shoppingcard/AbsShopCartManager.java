/*
 * Keeps the shopping cart in memory as a list of suppliers, each holding its commodity items, and
 * offers counts, totals and edits over that list. Subclasses fill mDatas through loadNetData and
 * turn it into the add-to-cart request through genAddProdoCartJson. getOpening hands out the
 * single OpenShopCartmanager, so every caller shares one list. Suppliers are found by
 * supplyStoreId in findSupplier, which each item operation calls first; otherwise items and whole
 * suppliers are matched through the models' equals via contains and indexOf. A static count and
 * getCartProductCount keep the cart badge apart from the list.
 */
package com.daltalia.fragment.shoppingcard;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.ShoppingCartListModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.view.BadgeRadioButton;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 购物车数据管理类 <br>
 * 生成加入到购物车的json 数据由实现类负责
 * <p>
 * 配套 {@link com.daltalia.model.ShoppingCartListModel ShoppingCartListModel} <br>
 * {@link com.daltalia.model.SupplierCommodityModel SupplierCommodityModel}
 *
 */
public abstract class AbsShopCartManager {
	private static final String TAG = "BaseShopCartManager";
	/** 购物车数据 */
	protected List<ShoppingCartListModel> mDatas = new ArrayList<ShoppingCartListModel>();



	/**
	 * Always returns the same OpenShopCartmanager instance, created once when that class loads, so
	 * all screens read and change one cart.
	 */
	public static AbsShopCartManager getOpening() {
		return OpenShopCartmanager.getInstance();
	}

	/**
	 * 生成加入购物车的json 串数据 <br>
	 * <p/>
	 * <b>请注意</b>不同版本重写此方法
	 * <p/>
	 * <p/>
	 * <b>{</b><br>
	 * <b>"send":"1","retailStoreId":111,"devType":"0","list":[{"supplyStoreId":111,"supplyProductId":111,"quantity":111,"expectPrice":111.0}]<br>
	 * <b> }</b>
	 * <p/>
	 * <br>
	 *
	 * @param context
	 * @return
	 */
	public abstract String genAddProdoCartJson(Context context);

	/**
	 * 返回本地的购物车数据
	 *
	 * @return
	 */
	public final List<ShoppingCartListModel> getShopcartDatas() {
		// Returns the live list, not a copy, so a caller's changes to it change the cart itself.
		return mDatas;
	}

	/**
	 * 加载网络数据
	 * @param fragment
	 */
	public abstract void loadNetData(BaseFragment fragment);

	/**
	 * 当前所有的供应商总数
	 *
	 * @return
	 */
	public int getAllSupplierCount() {
		return mDatas.size();
	}

	/**
	 * 当前供应商已选择的商品种类数<br>
	 * 购物车中没有此供应商时返回 -1<br>
	 *
	 * @param supplyStoreId
	 * @return
	 */
	public int getSupplierCommodityCount(int supplyStoreId) {
		// -1 marks a supplier missing from the cart and 0 a supplier present with nothing checked;
		// unlike getAllVarietyCount, this count ignores shelf status, stock and whether the
		// supplier is open.
		int count = -1;
		ShoppingCartListModel shopping = findSupplier(supplyStoreId);
		if (shopping != null) {
			count = 0;
			for (int i = 0; i < shopping.items.size(); i++) {
				SupplierCommodityModel commodity = shopping.items.get(i);
				if (commodity.checkedStatus) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 所有商品种类<br>
	 * 1.商品上架 2.库存数大于0 3.供应商营业中 4.商品已选择<br>
	 *
	 * @return return
	 */
	public int getAllVarietyCount() {
		int count = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			ShoppingCartListModel shopping = mDatas.get(i);
			// A supplier whose open field is the string "0" contributes nothing; any other value,
			// null included, lets its items be checked.
			if ("0".equals(shopping.open)) {
				continue;
			}
			for (int j = 0; j < shopping.items.size(); j++) {
				SupplierCommodityModel commodity = shopping.items.get(j);
				// An item counts once however many units it holds: a checked item with status 1,
				// stock 5 and quantity 3 adds 1 here, while the same item with stock 0 adds
				// nothing.
				if (commodity.checkedStatus && commodity.status == 1
						&& commodity.stock > 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 所有商品的种类 <br>
	 *
	 * @return
	 */
	public CharSequence getAllVariethCountText() {
		// The count followed by the suffix, e.g. 4 becomes "4个商品"; the StringBuilder itself is
		// returned as the CharSequence.
		return new StringBuilder().append(getAllVarietyCount()).append("个商品");
	}

	/**
	 * 得到商品总数<br>
	 * 1.商品上架 2.库存数大于0 3.供应商营业中 4.商品已选择<br>
	 *
	 * @return
	 */
	public int getTotalQuantity() {
		int quantity = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			ShoppingCartListModel shopping = mDatas.get(i);
			if ("0".equals(shopping.open)) {
				continue;
			}
			for (int j = 0; j < shopping.items.size(); j++) {
				SupplierCommodityModel commodity = shopping.items.get(j);
				if (commodity.checkedStatus && commodity.status == 1
						&& commodity.stock > 0) {
					// Same filter as getAllVarietyCount but adds units, e.g. two passing items
					// with quantities 3 and 2 give 5.
					quantity += commodity.quantity;
				}
			}
		}
		return quantity;
	}

	/**
	 * 商品总数<br>
	 *
	 * @return
	 */
	public CharSequence getTotalQuantityText() {
		// E.g. a total of 5 gives "共5件".
		return new StringBuilder("共").append(getTotalQuantity()).append("件");
	}

	/**
	 * 得到商品总价<br>
	 *
	 * @return <br>
	 *         还没有和 1.商品上架 2.库存数大于0 3.供应商营业中 4.商品已选择<br>
	 */
	public double getTotalMoney() {
		double totalMoney = 0d;
		for (int i = 0; i < mDatas.size(); i++) {
			ShoppingCartListModel shopping = mDatas.get(i);
			for (int j = 0; j < shopping.items.size(); j++) {
				SupplierCommodityModel commodity = shopping.items.get(j);
				// Only checkedStatus is tested here, so closed suppliers, shelf status and stock
				// do not filter, and each item's price is added once with no quantity factor.
				if (commodity.checkedStatus) {
					// A price equal to "***" adds nothing; any other price must parse as a double,
					// or parseDouble throws NumberFormatException out of this method. E.g. checked
					// prices "12.5" and "***" total 12.5.
					if(!"***".equals(commodity.getPrice()))
					totalMoney += Double.parseDouble(commodity.getPrice());
				}
			}
		}
		return totalMoney;
	}

	/**
	 * 添加一家供应商
	 *
	 * @param shopping
	 */
	public boolean addSupplier(ShoppingCartListModel shopping) {
		// Duplicates are judged by the model's equals; a supplier already present is left as is
		// and false is returned.
		if (mDatas.contains(shopping)) {
			return false;
		}
		return mDatas.add(shopping);
	}

	/**
	 * 删除一家供应商
	 *
	 * @param shopping
	 */
	public boolean removeSupplier(ShoppingCartListModel shopping) {
		if (mDatas.contains(shopping)) {
			return mDatas.remove(shopping);
		}
		return false;
	}

	/**
	 * 删除一家供应商
	 */
	public boolean removeSupplier(int supplyStoreId) {
		boolean result = false;

		// Removes only the first supplier with this id and stops, so any later entry with the same
		// id stays.
		for (int i = 0; i < mDatas.size(); i++) {
			ShoppingCartListModel s = mDatas.get(i);
			if (s.supplyStoreId == supplyStoreId) {
				mDatas.remove(i);
				result = true;
				break;
			}

		}
		return result;
	}

	/**
	 * 替换一家供应商
	 */
	public boolean replaceSupplier(ShoppingCartListModel formerShopping,
			ShoppingCartListModel newShopping) {
		boolean status = false;
		// The new supplier takes the old one's position, so list order is kept; when
		// formerShopping is absent the list is unchanged and false is returned.
		if (mDatas.contains(formerShopping)) {
			int index = mDatas.indexOf(formerShopping);
			mDatas.remove(index);
			mDatas.add(index, newShopping);
			status = true;
		}
		return status;
	}

	public void updataSupplier(ShoppingCartListModel shopping) {
		// Puts the given object at the index of the entry it equals, so the list then holds this
		// instance; nothing happens when no equal entry exists.
		if (mDatas.contains(shopping)) {
			int index = mDatas.indexOf(shopping);
			mDatas.remove(index);
			mDatas.add(index, shopping);
		}
	}

	/**
	 * 查找一家供应商
	 *
	 * @return null 证明 购物车中没有此供应商
	 */
	public ShoppingCartListModel findSupplier(int supplyStoreId) {
		// Linear scan returning the first supplier with a matching id, or null on an empty list or
		// no match.
		ShoppingCartListModel model = null;
		for (int i = 0, len = mDatas.size(); i < len; i++) {
			if (mDatas.get(i).supplyStoreId == supplyStoreId) {
				model = mDatas.get(i);
				break;
			}
		}
		return model;
	}
	/**
	 * Last item count the server reported, kept as the raw string from the response; it starts at
	 * "0" and only a successful response changes it.
	 */
	public static String mCount = "0";
	public static void getCartProductCount(final BaseFragment fragment) {
		// Sends an empty body; the reply arrives later through the callback, so mCount is not yet
		// updated when this method returns.
		JsonUtil.request(fragment, URLS.getCartProductCount, "", new DefaultJsonCallback() {


			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// obj is stored before any parsing, and the badge value goes through
					// Integer.parseInt, so it must be a whole number.
					String count = jsonObject.getString("obj");
					mCount = count;
					// 首页的购物车标签显示数量
					View cartTab = fragment.findView(R.id.home_tab_shopping_cart_rb);
					// The badge is set only when the view under that id is a BadgeRadioButton; if
					// it is another type or not found, the count is only stored.
					if (cartTab instanceof BadgeRadioButton) {
						((BadgeRadioButton) cartTab).setBadgeCount(Integer.parseInt(count));
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode, String strMsg) {
				// A failed request leaves mCount and the badge unchanged and only shows a
				// network-error toast.
				ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
			}
		});
	}

	/**
	 * 添加一个商品到 {@link SupplierCommodityModel#supplyStoreId} 供应商<br>
	 * 1.如果没有就添加此供应商 2.如果有此供应商 ，就直接添加商品<br>
	 * 3.如果有重复的 就用此商品替换原来的商品<br>
	 *
	 * @param commodity
	 */
	public boolean addCommodity(SupplierCommodityModel commodity) {
		boolean addStatus = false;
		// Three cases: the supplier exists and holds an equal item, which is swapped for this one
		// in place; the supplier exists without it, and it is appended; or no supplier has this
		// id, and a new supplier entry built from the item's supplyStoreId, storeName and send is
		// appended with the item as its only entry.
		ShoppingCartListModel shopping = findSupplier(commodity.supplyStoreId);
		if (shopping != null) {// 购物车中包含此供应商
			if (shopping.items.contains(commodity)) {// 更新 供应商下的 商品
				try {
					int index = shopping.items.indexOf(commodity);
					shopping.items.remove(index);
					shopping.items.add(index, commodity);
					addStatus = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 添加此商品
				addStatus = shopping.items.add(commodity);
			}
		} else {// 购物车中不包含此供应商
			shopping = new ShoppingCartListModel();
			shopping.supplyStoreId = commodity.supplyStoreId;
			shopping.storeName = commodity.storeName;
			shopping.send = commodity.send;
			shopping.items.add(commodity);
			addStatus = mDatas.add(shopping);
		}
		return addStatus;
	}

	/**
	 * 删除一件商品
	 *
	 * @param supplyStoreId
	 *            供应商的Id
	 * @param commodity
	 *            商品
	 * @return
	 */
	public boolean removeCommodity(int supplyStoreId,
			SupplierCommodityModel commodity) {
		boolean isDelete = false;
		// Unlike the single-argument form, this one searches only the given supplier and keeps
		// that supplier in the cart even when its last item goes.
		ShoppingCartListModel shopping = findSupplier(supplyStoreId);
		if (shopping != null) {
			if (shopping.items.contains(commodity)) {
				isDelete = shopping.items.remove(commodity);
			}
		}
		return isDelete;
	}

	/**
	 * 删除一件商品
	 *
	 * @param commodity
	 *            商品
	 * @return
	 */
	public boolean removeCommodity(SupplierCommodityModel commodity) {
		boolean isDelete = false;
		ShoppingCartListModel shopping = findSupplier(commodity.supplyStoreId);
		if (shopping != null) {

			for (int i = 0; i < shopping.items.size(); i++) {
				if (shopping.items.contains(commodity)) {
					isDelete = shopping.items.remove(commodity);
					// 供应商的商品数量 删完了 就删了该供应商
					if (isDelete && shopping.items.size() == 0) {
						removeSupplier(commodity.supplyStoreId);
					}
					break;
				}
			}
		} else {
			// 可能有特价商品,供应商不同，遍历一延商品数据，然后在删除
			for (int i = 0; i < mDatas.size(); i++) {
				ShoppingCartListModel s = mDatas.get(i);
				for (int j = 0; j < s.items.size(); j++) {
					if (s.items.contains(commodity)) {
						isDelete = s.items.remove(commodity);
						// 供应商的商品数量 删完了 就删了该供应商
						if (isDelete && s.items.size() == 0) {
							removeSupplier(s);
						}
						return isDelete;
					}
				}
			}
		}
		return isDelete;
	}

	/**
	 * 更新 供应商下的商品
	 *
	 * @param supplyStoreId
	 * @param commodity
	 * @return
	 */
	public boolean updataCommodity(int supplyStoreId,
			SupplierCommodityModel commodity) {
		boolean status = false;
		ShoppingCartListModel shopping = findSupplier(supplyStoreId);
		if (shopping != null) {
			// Returns false and changes nothing if the supplier or an equal item is missing; it
			// never adds.
			if (shopping.items.contains(commodity)) {// 更新 供应商下的 商品
				int index = shopping.items.indexOf(commodity);
				shopping.items.remove(index);
				shopping.items.add(index, commodity);
				status = true;
			}
		}
		return status;
	}

	/**
	 * 查找指定的 商品
	 *
	 * @param commodity
	 * @return null 证明没有 此商品
	 */
	public SupplierCommodityModel findCommodity(SupplierCommodityModel commodity) {
		SupplierCommodityModel commodityModel = null;
		// With the supplier found, the result is the stored item equal to the argument (the cart's
		// own instance, which need not be the one passed), or null when none is equal.
		ShoppingCartListModel shopping = findSupplier(commodity.supplyStoreId);
		if (shopping != null) {
			for (int i = 0; i < shopping.items.size(); i++) {
				if (shopping.items.contains(commodity)) {
					int index = shopping.items.indexOf(commodity);
					commodityModel = shopping.items.get(index);
					break;
				}
			}
		} else {
			// With no supplier of that id, items under any supplier are matched on supplyStoreId,
			// supplyProductId and special instead of equals; null if none matches.
			for (int i = 0; i < mDatas.size(); i++) {
				for (int j = 0; j < mDatas.get(i).items.size(); j++) {
					commodityModel = mDatas.get(i).items.get(j);
					if (commodityModel.supplyStoreId == commodity.supplyStoreId
							&& commodityModel.supplyProductId == commodity.supplyProductId&&commodityModel.special==commodity. special) {
						return commodityModel;
					}
				}
			}
			return null;
		}
		return commodityModel;

	}
	public String getAllData() {
		// Built with org.json, not the fastjson types imported above; an empty list gives "[]".
		JSONArray array = new JSONArray();
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				// Each supplier goes in as the JSON object its toString writes, not as a quoted string.
				try {
					array.put(new org.json.JSONObject(mDatas.get(i).toString()));
				} catch (JSONException e) {
					// A supplier whose toString does not parse as a JSON object is left out, and
					// the rest still go in.
					e.printStackTrace();
				}
			}
		}
		return array.toString();
	}
	public void printf() {
		// Logs the size and then each supplier's toString at error level.
		LogUtil.e("BaseShopCartManager", "printf : size = " + mDatas.size());
		for (ShoppingCartListModel shoppingCartListModel : mDatas) {
			LogUtil.e("BaseShopCartManager", shoppingCartListModel.toString());
		}
	}

}
