/*
 * Connects the cart from AbsShopCartManager.getOpening() to the server and to the count labels.
 * addShopCart posts that cart's JSON and branches on the reply's code: empty means success,
 * NOT_FOUND_ANY_STORE offers a dialog leading to the profile form, and any other code shows a
 * one-button dialog with the server message. The count methods read the same cart object, so they
 * show whatever it holds at the moment they are called.
 */
package com.daltalia.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.ErrorCode;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.model.SupplierCommodityModel;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ToastUtil;

import java.util.List;

/**
 * 开市购物车
 */
public final class OpenCommodityUtil {

	private OpenCommodityUtil() {
	}

	/**
	 * 把本地开市购物车提交到服务器, 成功后通知 fragment(OnBackUpdatData)更新
	 */
	public static void addShopCart(final BaseFragment fragment) {
		JsonUtil.request(fragment, URLS.addProductToCart,
				AbsShopCartManager.getOpening().genAddProdoCartJson(fragment.getContext()), new DefaultJsonCallback() {
					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						String code = jsonObject.getString("code");
						// TextUtils.isEmpty covers both a missing code (null) and an empty one,
						// and either counts as success.
						if (TextUtils.isEmpty(code)) {
							ToastUtil.shortToast(fragment.getContext(), jsonObject.getString("msg"));
							if (fragment instanceof OnBackUpdatData) {
								AppUtils.updata((OnBackUpdatData) fragment);
							}
						} else if (ErrorCode.NOT_FOUND_ANY_STORE.equals(code)) {//用户信息不全提示去填写信息
							UserPerfectDialog.getInstance("提示", jsonObject.getString("msg"), "暂不填写", "去填写", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// getActivity is read when the button is tapped, so the
									// fragment must still be attached at that point.
									fragment.getActivity().startActivity(new Intent(fragment.getActivity(), UserPerfectInfoActivity.class));
								}
							}).show(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity().getClass().getSimpleName());
						} else {
							DialogManager.showOneDialog(fragment.getActivity(), "提示", jsonObject.getString("msg"), "知道了", null);
						}
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						// AppUtils.getString is used because the fragment may already be detached
						// when the request fails.
						ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
					}
				});
	}

	/**
	 * 购物车已选的商品种类数和总件数
	 */
	public static void setSum(TextView varietyTv, TextView quantityTv) {
		varietyTv.setText(AbsShopCartManager.getOpening().getAllVariethCountText());
		quantityTv.setText(AbsShopCartManager.getOpening().getTotalQuantityText());
	}

	/**
	 * 购物车数据加载前
	 */
	public static void setInitSum(TextView varietyTv, TextView quantityTv) {
		varietyTv.setText("0个商品");
		quantityTv.setText("共0件");
	}

	/**
	 * 一家供应商已选的商品种类数和件数(显示在 statisticsView 中), 并更新总数
	 */
	public static void setVarietyAndQuantity(List<SupplierCommodityModel> items, View statisticsView, TextView varietyTv,
			TextView quantityTv) {
		int variety = 0;
		int quantity = 0;
		for (SupplierCommodityModel item : items) {
			// Only items that are checked, have status 1 and have stock above 0 are counted.
			// Example: two such items with quantities 2 and 3, plus one item out of stock, give
			// 2个商品 and 共5件.
			if (item.checkedStatus && item.status == 1 && item.stock > 0) {
				variety++;
				quantity += item.quantity;
			}
		}
		((TextView) statisticsView.findViewById(R.id.sclcsi_variety_tv)).setText(variety + "个商品");
		((TextView) statisticsView.findViewById(R.id.sclcsi_quantity_tv)).setText("共" + quantity + "件");
		// The totals come from the shared cart, not from items, so when items is one supplier's
		// list the two pairs of labels can show different numbers.
		setSum(varietyTv, quantityTv);
	}
}
