/*
 * Lists the user's orders in a paged pull-to-refresh list, and tapping an order opens its
 * AlreadyOpen details screen. initData builds the adapter over the shared datas list and posts
 * this fragment as a Runnable, so run starts the first pull-down refresh later. Pull-down resets
 * page to 0 and load-more increments it; both requests feed decodeData, which replaces the rows on
 * page 0 and appends them otherwise. decodeData also records the page total that decides when
 * loading more stops. Decoded drawables are cached in the bitmap loader's memory cache, keyed by
 * resource id.
 */
package com.daltalia.fragment.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.OrderDetailsFactory;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.main.MainActivity;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.utils.UiUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.BitmapLruCache;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlreadyOrder extends UmengBaseFragment implements DefaultAdapter.Callback<SignModel>, OnRefreshListener {

	private static final String EMPTY_MSG = "您暂时没有新订单哦";
	public static final String TAG = "AlreadyOrder";
	private RefreshListView listView;
	private List<SignModel> datas;
	private int page;
	private DefaultAdapter<SignModel> adapter;
	/**
	 * Holds the total page count from the last successful response, which isArriveFoot checks
	 * against page.
	 */
	private int totle;
	private MainActivity mMainActivity;
	private RefreshLayout refreshEmptyLayout;
	private BitmapLruCache mBitmapLruCache;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.already_order_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// The cast requires this fragment to be hosted by MainActivity.
		mMainActivity = (MainActivity) activity;
		mBitmapLruCache = mMainActivity.getBitmapLoader().getBitmapLruCache();
		refreshEmptyLayout = findView(R.id.refresh_relative_layout_view);
		datas = new ArrayList<>();
		adapter = new DefaultAdapter<>(activity, datas, R.layout.already_order_item, this);
		// The cache key is the resource id as a string, so the drawable is decoded only when the
		// shared cache does not already hold it.
		Bitmap emptyBitmap = mBitmapLruCache.get(String.valueOf(R.drawable.empty_order));
		if (null == emptyBitmap) {
			emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_order);
			mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.empty_order), emptyBitmap);
		}
		refreshEmptyLayout.setEmptyImg(emptyBitmap);
		listView = refreshEmptyLayout.getListView(adapter, EMPTY_MSG, null);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundResource(R.color.body_color);
		listView.setAdapter(adapter);
		//延迟加载数据
		listView.post(this);
	}

	@Override
	public void initListener(View... view) {
		listView.setOnRefreshListener(this);
	}

	/**
	 * Runs once, from the post queued at the end of initData.
	 */
	@Override
	public void run() {
		//延迟加载数据
		listView.pullDownRefresh();
	}

	@Override
	public void onPullDownRefresh() {
		// page is reset before the request, so decodeData clears the old rows when the response
		// arrives.
		page = 0;
		JsonUtil.request(this, URLS.retailBuyOrderList,
				SignModel.genRetailBuyOrderList("0,5,2", page),
				new DefaultJsonCallback() {
					// Keeps the response so that onFinish can pass it to hideHeaderView; on
					// failure it stays null, and null is passed.
					private JSONObject mJsonObject;

					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						mJsonObject = jsonObject;
						decodeData(jsonObject);
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						ToastUtil.shortToast(activity, AppUtils.getString(AlreadyOrder.this, R.string.network_error));
					}

					@Override
					public void onFinish(int responseCode) {
						listView.hideHeaderView(null != mJsonObject ? mJsonObject.toJSONString() : null);
					}
				});
	}

	@Override
	public void onLoadingMore(int position) {
		// page is advanced first and then checked against totle; if isArriveFoot returns true, no
		// request is sent.
		page++;
		if (ListViewUtils.isArriveFoot(AlreadyOrder.this, page, totle, listView)) {
			return;
		}

		JsonUtil.request(this, URLS.retailBuyOrderList,
				SignModel.genRetailBuyOrderList("0,5,2", page),
				new DefaultJsonCallback() {
					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						// A page that did not come is asked for again by the next load-more.
						if (!jsonObject.getBooleanValue("success")) {
							// Undoes the increment so that the same page number is requested
							// again.
							page--;
						}
						decodeData(jsonObject);
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						// Rolls back the increment after a network failure, for the same reason as
						// an unsuccessful response.
						page--;
						ToastUtil.shortToast(activity, AppUtils.getString(AlreadyOrder.this, R.string.network_error));
					}

					@Override
					public void onFinish(int responseCode) {
						listView.hideFooterView();
					}
				});
	}

	public void decodeData(JSONObject response) {
		// An unsuccessful response leaves the rows, totle and the footer unchanged.
		if (response.getBooleanValue("success")) {
			JSONObject jsonObject = response.getJSONObject("obj");
			totle = jsonObject.getIntValue("totlePages");
			JSONArray arry = jsonObject.getJSONArray("list");
			// The load-more footer is enabled only when there is more than one page, for example
			// only when totlePages is 2 or more.
			listView.setEnabledFooter(totle > 1);
			// Page 0 means a refresh. If pages 0 to 2 are shown and the user pulls down, page
			// becomes 0 and the new response replaces every row instead of being appended.
			if (page == 0 && datas.size() > 0) {
				datas.clear();
			}
			if (arry != null && arry.size() > 0) {
				// The array is round-tripped through a JSON string so fastjson can map each
				// element to a SignModel.
				datas.addAll(JSON.parseArray(arry.toJSONString(), SignModel.class));
			}
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setItemData(ViewHolder holder, List<SignModel> adapterDatas, final int position) {
		// Reads from datas, the same list the adapter wraps, so the row index matches
		// adapterDatas.
		final SignModel signModel = datas.get(position);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.switchOut((MainActivity) activity, AlreadyOrder.this,
						OrderDetailsFactory.getAlreadyOpenOrderDetails(null, signModel, OrderDetailsType.AlreadyOpen));
			}
		};
		// The creation time shows only the text before its first space. The counts are highlighted
		// in yellow inside their labels, and tapping anywhere on the row opens the details.
		holder
				.setText(R.id.aoi_store_name_tv, signModel.supplyStoreName)
				.setText(R.id.aoi_create_time_tv, signModel.createdTime.split(" ")[0])
				.setText(R.id.aoi_variety_tv, UiUtils
						.getColorText(signModel.totalProduct + "个商品",
								String.valueOf(signModel.totalProduct), MyColors.yellow))
				.setText(R.id.aoi_quantity_tv, UiUtils
						.getColorText("共" + signModel.getTotalAmount() + "件", signModel.getTotalAmount(),
								MyColors.yellow))
				.setOnClickListener(R.id.aoi_root_view, listener);
		// The booking badge is shown only when book is the string "1"; any other value, including
		// null, hides it.
		if ("1".equals(signModel.book)) {
			holder.setVisibility(R.id.aoi_booking_img, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.aoi_booking_img, View.GONE);
		}
		GridView gridView = holder.getView(R.id.aoi_commodity_imgs_gv);
		// Each row binding creates a new grid adapter over that order's item list, with each
		// product image loaded by the bitmap loader.
		gridView.setAdapter(new DefaultAdapter<SignModel.Item>(activity, signModel.items,
				R.layout.order_list_product_item, new DefaultAdapter.Callback<SignModel.Item>() {

			@Override
			public void setItemData(ViewHolder holder, List<SignModel.Item> adapterDatas, int position) {
				SignModel.Item item = adapterDatas.get(position);
				BitmapLoader.loader(holder.getView(R.id.olpi_product_img),
						"http://image.shop.example/supply/product/" + item.productImg, mMainActivity.getProdctBitmap(),
						true);
				// INVISIBLE rather than GONE keeps the badge's space in the cell for items that
				// are not on sale.
				holder.setVisibility(R.id.olpi_sale_img, item.special == 1 ? View.VISIBLE : View.INVISIBLE);
				if (item.special == 1) {
					// The sale icon uses the same cache-or-decode pattern as the empty-list image.
					Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.sale_icon));
					if (null == bitmap) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sale_icon);
						mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.sale_icon), bitmap);
					}
					holder.setBackgroundBitmap(R.id.olpi_sale_img, getContext(), bitmap);
				}
			}
		}));
		// Tapping a product cell opens the same details screen as tapping the row.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentUtil.switchOut((MainActivity) activity, AlreadyOrder.this,
						OrderDetailsFactory.getAlreadyOpenOrderDetails(null, signModel, OrderDetailsType.AlreadyOpen));
			}
		});
	}
}
