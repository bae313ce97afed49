/*
 * Fills a list view with stock advertisements and routes each ad's click. The constructor attaches
 * the adapter and posts this Runnable to the list view. run() requests the ad list with type 4 and
 * appends the results, and the adapter shows each ad as an image button over the main activity's
 * ad placeholder bitmap. advDispose opens a product search result, a shop's commodity list or a
 * web page, depending on showType and adType.
 */
package com.daltalia.fragment.advertisement;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.other.ShowShareContentHTHL;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.utils.LogUtil;
import com.cynovio.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class StockAdvertisementList implements Runnable {
	
	protected static final String TAG = "StockAdvertisementList";
	
	private final BaseFragment baseFragment;
	
	private final MyListView listView;
	
	/**
	 * The adapter reads this list directly; run() only appends to it.
	 */
	private List<JSONObject> datas;
	
	private MyAdapter adapter;
	
	public StockAdvertisementList(BaseFragment baseFragment, MyListView listView) {
		this.listView = listView;
		this.baseFragment = baseFragment;
		datas = new ArrayList<>();
		adapter = new MyAdapter();
		this.listView.setAdapter(adapter);
		// run() is queued on the list view's message queue, so the request starts after the
		// constructor returns.
		listView.post(this);
	}
	
	@Override
	public void run() {
		JsonUtil.request(baseFragment, URLS.retailGuidImgList, genRequestPageData(), new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if(jsonObject.getBooleanValue("success")) {
					JSONArray jsonArray = jsonObject.getJSONArray("obj");
					if(jsonArray != null && jsonArray.size() > 0) {
						// The array is re-parsed into a list of JSONObject and appended to the
						// existing entries before the adapter is notified.
						datas.addAll(JSON.parseArray(jsonArray.toJSONString(), JSONObject.class));
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				
			}
		});
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObject = datas.get(position);
			if(convertView == null) {
				// Recycled rows are reused; a new row is inflated only when convertView is null.
				convertView = View.inflate(baseFragment.activity, R.layout.stock_advertisement_item, null);
			}
			ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.sai_content_ib);
			// The cast requires the hosting activity to be MainActivity. Its ad bitmap serves as
			// both background and loading placeholder.
			imageButton.setBackgroundDrawable(new BitmapDrawable(baseFragment.activity.getResources(),
					((MainActivity)baseFragment.activity).getAdvBitmap()));
			BitmapLoader.loader(imageButton,"http://images.produce-shop.example/retail/advert/"+jsonObject.getString("imgUrl"),
					((MainActivity)baseFragment.activity).getAdvBitmap(),true);
			// The listener is set again on every getView, so a recycled row opens its current ad,
			// not the previous one.
			advDispose((FragmentActivity)baseFragment.activity,imageButton, jsonObject);
			return convertView;
		}
		
	}
	
	public void advDispose(final FragmentActivity activity,ImageButton imageButton,JSONObject jsonObject) {
		final JSONObject obj = jsonObject;
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.e(TAG, obj.toJSONString());
				if(obj.getInteger("showType") == 0) {//产品
					if(obj.getInteger("adType") == 0) {//单个产品
						String params = obj.getString("params");
						String productName = obj.getString("productName");
						// A missing product name becomes an empty string before it goes on the
						// model.
						if(TextUtils.isEmpty(productName)) productName = "";
						if(!TextUtils.isEmpty(params)) {
							String[] strings = params.split(",");
							if(strings != null && strings.length > 0) {
								String productId = strings[0];
								if(!TextUtils.isEmpty(productId)) {
									SupplierCommodityModel model = new SupplierCommodityModel();
									model.supplyPlatformProductId = Integer.valueOf(productId);
									model.productName = productName;
									FragmentUtil.replace(activity, new SearchCommodityResult(model, SearchPage.SearchType.current), true,TAG);
								}
							}
						}
					} else if(obj.getInteger("adType") == 1 && !TextUtils.isEmpty(obj.getString("params"))) {//商家产品
						String[] storeParams = obj.getString("params").split(",");
						// A shop ad needs a non-empty second comma field. For example, "7,88"
						// gives shop id 88.
						if(storeParams != null && storeParams.length > 1 && !TextUtils.isEmpty(storeParams[1])) {
							int shopid = Integer.valueOf(obj.getString("params").split(",")[1]);
							FragmentUtil.replace(activity, SupplierCommoditys.getInstance(null, shopid,CommodityType.OPENING_MARKET,null), true,TAG);
						}
					}
				} else if(obj.getInteger("showType") == 1) {//网页
					String url = obj.getString("link");
					if(!TextUtils.isEmpty(url)) {
						FragmentUtil.replace(activity, new ShowShareContentHTHL(null, "http://images.produce-shop.example/retail/html/advert/" + url), true,TAG);
					}
				}
			}
		});
	}

	public String genRequestPageData() {
		// Fixed body; the same endpoint returns guide images with type 0 in CoopenFragment.
		return "type=4";
	}
}
