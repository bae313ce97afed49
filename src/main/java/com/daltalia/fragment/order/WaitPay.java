/*
 * Lists the user's unpaid orders and lets them pick up to 20 of those with a positive amount to
 * pay together. Pages of orders come from the order list request with status "9", and decodeData
 * replaces the list on page 0 and appends later pages. Each row's checkbox and the select-all box
 * change the isCheck flags on the models. The allCheck field keeps the two in step without one
 * listener undoing the other. The confirm button adds up the checked orders and opens ConfirmPay
 * with their comma-joined codes. run, which initData and updata post, clears select-all and
 * reloads from the first page.
 */
package com.daltalia.fragment.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.main.MainActivity;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.utils.UiUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.DefaultAdapter.Callback;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.BitmapLruCache;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未结清
 * 
 */
public class WaitPay extends UmengBaseFragment implements
		Callback<SignModel>, OnRefreshListener, OnClickListener,
		OnCheckedChangeListener, OnBackUpdatData{

	public static final String TAG = "WaitPay";

	/**
	 * Cap on the orders one payment may hold. It bounds both single ticks and select-all.
	 */
	public static final byte MAX_SELECT_COUNT = 20;

	private RefreshListView listView;
	private DefaultAdapter<SignModel> adapter;
	private List<SignModel> datas;
	private TextView varietyTv;
	private TextView confirmBtv;
	private CheckBox allCheckBox;
	/**
	 * Last known state of the select-all box. It is set before the box is changed in code, so
	 * onCheckedChanged can tell such changes from the user's taps and skip the bulk update.
	 */
	private boolean allCheck;
	private BitmapLruCache mBitmapLruCache;
	private MainActivity mMainActivity;
	
	/** 页数 */
	private int page;
	/** 总页数 */
	private int totle;
	
	private String emptyMsg = "您暂时没有待付款订单哦";

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wait_pay_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mMainActivity = (MainActivity) activity;
		mBitmapLruCache = mMainActivity.getBitmapLoader().getBitmapLruCache();
		datas = new ArrayList<SignModel>();
		allCheckBox = findView(R.id.wrl_all_seletct_cb);
		varietyTv = findView(R.id.wrl_variety_cb);
		confirmBtv = findView(R.id.wrl_confirm_btv);

		adapter = new DefaultAdapter<SignModel>(activity, datas, R.layout.wait_receive_item, this);
		RefreshLayout refreshLayout = findView(R.id.listview_lv);
		// The empty-list image is decoded once and kept in the shared cache under its resource id
		// as a string key, then reused on later visits.
		Bitmap emptyBitmap = mBitmapLruCache.get(String.valueOf(R.drawable.empty_order));
		if (emptyBitmap == null) {
			emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_order);
			mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.empty_order), emptyBitmap);
		}
		refreshLayout.setEmptyImg(emptyBitmap);
		listView = refreshLayout.getListView(adapter, emptyMsg, null);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundResource(R.color.body_color);
		listView.setAdapter(adapter);
		varietyTv.setText("订单 : 0 张");
		
		// Posting this runs run() after setup, which starts the first pull-down load.
		handler.post(this);
	}

	@Override
	public void initListener(View... view) {
		listView.setOnRefreshListener(this);
		confirmBtv.setOnClickListener(this);
		allCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void setItemData(ViewHolder holder, List<SignModel> adapterDatas, int potision) {

		final SignModel signModel = datas.get(potision);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentUtil.switchOut((MainActivity) activity, WaitPay.this,
						OrderDetailsFactory.getWaitPayOrderDetails(WaitPay.this, signModel, OrderDetailsType.WaitPay));
			}
		};
		// Rows are recycled, so the old listener is removed first. Otherwise setChecked below
		// would fire it and change the previous row's model.
		holder.setOnCheckedChangeListener(R.id.wri_check_cb, null);//先把之前的监听干掉
		// Orders with nothing to pay get a disabled checkbox and no listener, so they can't be
		// selected.
		if (signModel.getExpectPayMoney() > 0) {
			holder.setEnabled(R.id.wri_check_cb, true)
				.setChecked(R.id.wri_check_cb, signModel.isCheck)
				.setOnCheckedChangeListener(R.id.wri_check_cb, new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						signModel.isCheck = isChecked;
						if (!isChecked) {
							// allCheck is cleared before the box is unticked, so the select-all
							// handler sees no change and leaves the other rows checked.
							allCheck = isChecked;
							allCheckBox.setChecked(isChecked);
						}else {
							// The count already includes this row. With 20 ticked, ticking a 21st
							// gives 21, so the tick is undone below.
							int count = getVariety();
							//当选择的数量是20或者等于list的长度,则全选
							if (count == MAX_SELECT_COUNT || count == datas.size()) {
								// Reaching the cap or ticking every row ticks select-all. allCheck
								// is set first so that this does not mark further rows.
								allCheck = isChecked;
								allCheckBox.setChecked(true);
							}
							if (count > MAX_SELECT_COUNT) {
								Toast.makeText(activity, "一次最多只能提交20个订单", Toast.LENGTH_LONG).show();
								signModel.isCheck = false;
								// Redraws the list so the rejected checkbox shows unticked again.
								adapter.notifyDataSetChanged();
							}
						}
						setVariety();
					}
			});
		}else {
			holder.setEnabled(R.id.wri_check_cb, false);
		}
		double money = signModel.getExpectPayMoney();
		// A negative amount is shown as 0. An amount of exactly 0 shows "---" instead.
		if (money <= 0) {
			money = 0;
		}
		holder.setText(R.id.wri_store_name_tv, signModel.supplyStoreName)//门店名
				.setText(R.id.wri_create_time_tv, signModel.createdTime.split(" ")[0])//生成时间
				.setText(R.id.wri_totalprod_tv, UiUtils.getColorText(signModel.totalProduct + "个商品", String.valueOf(signModel.totalProduct) , MyColors.yellow))//种类 
				.setText(R.id.wri_totalpiece_tv, UiUtils.getColorText("共" + signModel.getTotalAmount() + "件", signModel.getTotalAmount() , MyColors.yellow))//总件数
				.setText(R.id.wri_comoney_tv, 	UiUtils.getColorText("总价 : ￥" + (signModel.getExpectPayMoney() == 0 ? "---" : money) , "￥"+ (signModel.getExpectPayMoney() == 0 ? "---" : money), MyColors.red))//总价
				.setOnClickListener(R.id.wri_root_view, listener);
		
		// A book value of "1" marks the order as a booking and shows the badge.
		if ("1".equals(signModel.book)) {   //是否是订货单
			holder.setVisibility(R.id.wri_booking_img, View.VISIBLE);
		}else {
			holder.setVisibility(R.id.wri_booking_img, View.GONE);
		}
		
		GridView gridView = holder.getView(R.id.wrl_commodity_imgs_gv);
		gridView.setAdapter(new DefaultAdapter<SignModel.Item>(activity, signModel.items, R.layout.order_list_product_item,
				new DefaultAdapter.Callback<SignModel.Item>() {

					@Override
					public void setItemData(ViewHolder holder,
							List<SignModel.Item> adapterDatas, int position) {
						SignModel.Item item = adapterDatas.get(position);
						// Each product image URL is a fixed prefix plus the item's productImg.
						BitmapLoader.loader(holder.getView(R.id.olpi_product_img), 
								"http://image.shop.example/supply/product/"+item.productImg,
								mMainActivity.getProdctBitmap(), true);
						// The sale badge is visible only when special is 1.
						holder.setVisibility(R.id.olpi_sale_img, item.special == 1 ? View.VISIBLE : View.INVISIBLE);
						if (item.special == 0) {
							// The sale icon is decoded once and cached under its resource id, like
							// the empty image.
							Bitmap saleBitmap = mBitmapLruCache.get(String.valueOf(R.drawable.sale_icon));
							if (saleBitmap == null) {
								saleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sale_icon);
								mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.sale_icon), saleBitmap);
							}
							holder.setBackgroundBitmap(R.id.olpi_sale_img, getContext(), saleBitmap);
						}
					}
		}));
		// Tapping a product image opens the same order details as tapping the row.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentUtil.switchOut((MainActivity) activity, WaitPay.this,
						OrderDetailsFactory.getWaitPayOrderDetails(WaitPay.this, signModel, OrderDetailsType.WaitPay));
			}
		});
	} 

	@Override
	public void onPullDownRefresh() {
		// A pull-down always restarts from page 0, and decodeData then replaces the current rows.
		page = 0;
		JsonUtil.request(this, URLS.retailBuyOrderList, SignModel.genRetailBuyOrderList("9", page), new DefaultJsonCallback() {

			private JSONObject mJsonObject;
			
			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				mJsonObject = jsonObject;
				decodeData(jsonObject);
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				ToastUtil.shortToast(activity, AppUtils.getString(WaitPay.this, R.string.network_error));
			}

			@Override
			public void onFinish(int responseCode) {
				// The header is hidden with the response text, or with null if the request failed
				// and no JSON arrived.
				listView.hideHeaderView(mJsonObject != null ? mJsonObject.toJSONString() : null);
			}
		});
	}

	@Override
	public void onLoadingMore(int pageNo) {
		// The page is moved forward before the call, and the pageNo argument is not used. The
		// counter goes back again if no data arrives.
		page ++;
		if (!ListViewUtils.isArriveFoot(this, page, totle, listView)) {
			// Asked for only while isArriveFoot says the last page has not been reached.
			JsonUtil.request(this, URLS.retailBuyOrderList, SignModel.genRetailBuyOrderList("9", page), new DefaultJsonCallback() {
				@Override
				public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
					// A page that did not come is asked for again by the next load-more.
					if (!jsonObject.getBooleanValue("success")) {
						page--;
					}
					decodeData(jsonObject);
				}

				@Override
				public void onFailure(Throwable t, int responseCode, String msg) {
					page--;
					ToastUtil.shortToast(activity, AppUtils.getString(WaitPay.this, R.string.network_error));
				}

				@Override
				public void onFinish(int responseCode) {
					listView.hideFooterView();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// getVariety counts only checked rows with a positive amount. The loop below collects
		// every checked row.
		if (getVariety() > 0) { 
			StringBuffer sb = new StringBuffer();
			List<SignModel> checkDatas = new ArrayList<SignModel>();
			double comoney = 0;
			for (SignModel signModel : datas) {
				if (signModel.isCheck) {
					sb.append(signModel.orderCode).append(",");
					// Arith.add sums the amounts. Checked orders "A" (10.5) and "B" (20) give
					// "A,B" and 30.5.
					comoney = Arith.add(signModel.getExpectPayMoney(), comoney);
					checkDatas.add(signModel);
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1); // 去掉最后一个 ","
				// Opened through replace under the "WaitPay" tag. ConfirmPay gets this fragment,
				// the sum, the codes and the checked models.
				FragmentUtil.replace(getActivity(), new ConfirmPay(this, comoney, sb.toString(), checkDatas),
						true, "WaitPay");
			}
		}else {
			// An empty list shows no message.
			if (datas.size() > 0) {
				ToastUtil.shortToast(activity, "您还没有选择订单");
			}
		}
	}

	/** 取消全选并刷新列表 */
	@Override
	public void run() {
		// allCheck already matches false in most cases, so unticking here clears no rows. Row
		// flags are reset only by the reload.
		allCheckBox.setChecked(false);
		listView.pullDownRefresh();
	}

	/** 全部选择监听 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (allCheck != isChecked && datas.size() > 0) {
			int len;
			if (isChecked) {
				// Ticking select-all marks only as many rows as the cap allows, taken from the
				// top: with 5 already checked and 30 rows, the first 15 payable rows not yet
				// checked are set, giving at most 20.
				if (datas.size() > MAX_SELECT_COUNT - getVariety()) {
					// When 20 are already checked, len is 0 and no row is marked.
					len = MAX_SELECT_COUNT - getVariety();
				}else {
					len = datas.size();
				}
			}else {
				// Unticking select-all clears every row, whatever its amount.
				len = datas.size();
			}
			for (int i = 0; i < datas.size() && len > 0; i++) {
				// Disabled zero-amount rows and rows already checked take up no room.
				if (!isChecked || datas.get(i).getExpectPayMoney() > 0 && !datas.get(i).isCheck) {
					datas.get(i).isCheck = isChecked;
					len--;
				}
			}
			adapter.notifyDataSetChanged();
			varietyTv.setText("订单 : " + getVariety() + " 张");
		}

		// Stored in every case, including when the list is empty and no rows changed.
		allCheck = isChecked;
	}

	private final void setVariety() {
		varietyTv.setText("订单 : " + getVariety() + " 张");
	}

	private final int getVariety() {
		int veriety = 0;
		for (int i = 0, len = datas.size(); i < len; i++) {
			// Checked rows with a zero or negative amount are not counted.
			if (datas.get(i).isCheck && datas.get(i).getExpectPayMoney() > 0) {
				veriety++;
			}
		}
		return veriety;
	}

	@Override
	public void updata(Object... obj) {
		handler.post(this);
	}
	
	@Override
	public void onBackmanage(String s) {
		
	}

	public void decodeData(JSONObject jsonObject) {
		// A response without success leaves the list and page count unchanged.
		if (jsonObject.getBooleanValue("success")) {
			JSONObject obj = jsonObject.getJSONObject("obj");
			totle = obj.getIntValue("totlePages");
			// The load-more footer is used only when there is more than one page.
			listView.setEnabledFooter(totle <= 1 ? false : true);
			JSONArray jsonArray = obj.getJSONArray("list");
			// Page 0 replaces the rows. Any later page adds to them.
			if (page == 0 && datas.size() > 0) {
				datas.clear();
			}
			if (jsonArray != null && jsonArray.size() > 0) {
				datas.addAll(JSON.parseArray(jsonArray.toJSONString(), SignModel.class));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
