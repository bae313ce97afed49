/*
 * Pull-down refresh resets page to 0 and requests the first page, while load-more requests the
 * next page unless ListViewUtils reports the end. Both pass the JSON reply to decodeSucceedData,
 * which replaces or appends to the shared mDatas list and notifies the adapter. After a successful
 * reply the page counter advances and OpenCommodityUtil updates the variety and quantity views; a
 * failure shows a toast. setOnRefreshListener must run first so that url and mCallback are set.
 */
package com.daltalia.other;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.utils.OpenCommodityUtil;
import com.daltalia.view.RefreshListView;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ToastUtil;

import java.util.List;

/**
 * 商品列表拆封数据
 * 对商品数据进行拆封
 * 
 * @see { {@link BaseCommodityListDateDecoreta}
 */
public class OpenCommodityListDataDecode extends BaseCommodityListDateDecoreta {

	public static final String TAG = "OpenCommodityListDataDecode";

	/**
	 * 加载该类数据
	 *
	 * @param baseFragment
	 *            所在Fragment
	 * @param listView
	 *            列表
	 * @param datas
	 *            传递数据
	 * @param adapter
	 *            适配器
	 * @return 实例
	 */
	public static  BaseCommodityListDateDecoreta getInstance(BaseFragment baseFragment,
			RefreshListView listView, List<SupplierCommodityModel> datas, BaseAdapter adapter) {
		return new OpenCommodityListDataDecode(baseFragment, listView, datas, adapter);
	}

	private OpenCommodityListDataDecode(BaseFragment baseFragment, RefreshListView listView,
			List<SupplierCommodityModel> datas, BaseAdapter adapter) {
		super(baseFragment, listView, datas, adapter);
	}

	@Override
	public void onPullDownRefresh() {
		// Reset before the request so that decodeSucceedData sees page 0 and replaces the list
		// instead of appending to it.
		this.page = 0;
		JsonUtil.request(mBaseFragment, url, mCallback.genRequestData(),
				new DefaultJsonCallback() {

					// Kept so that onFinish can pass the reply text to hideHeaderView; it stays
					// null when the request fails.
					private JSONObject mJsonObject;

					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						mJsonObject = jsonObject;
						decodeSucceedData(jsonObject);
						OpenCommodityUtil.setSum(mVarietyTv, mQuantityTv);
						// Advanced only in onSucceed, so a failed load does not move the page
						// counter.
						page++;
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						decodeFailureData(t);
					}

					@Override
					public void onFinish(int responseCode) {
						if (mListView != null)
							mListView.hideHeaderView(mJsonObject != null ? mJsonObject
									.toJSONString() : null);
					}
				});
	}

	@Override
	public void onLoadingMore(int position) {
		// Returns without requesting when ListViewUtils.isArriveFoot, given page, totle and the
		// list, reports true.
		if (ListViewUtils.isArriveFoot(mBaseFragment, page, totle, mListView))
			return;
		JsonUtil.request(mBaseFragment, url, mCallback.genRequestData(),
				new DefaultJsonCallback() {

					@Override
					public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
						decodeSucceedData(jsonObject);
						OpenCommodityUtil.setSum(mVarietyTv, mQuantityTv);
						page++;
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						decodeFailureData(t);
					}

					@Override
					public void onFinish(int responseCode) {
						if (mListView != null)
							mListView.hideFooterView();
					}
				});
	}

	/**
	 * 解封成功数据
	 * 
	 * @param jsonObject
	 */
	public void decodeSucceedData(JSONObject jsonObject) {
		try {
			if (jsonObject.getBoolean("success")) {
				JSONObject obj = jsonObject.getJSONObject("obj");
				JSONArray jsonArray = obj.getJSONArray("list");
				if (jsonArray != null && jsonArray.size() > 0) {
					// Page 0 takes totlePages from this reply and replaces the list; later pages
					// append only while page is below that total. For example, with totle 3, pages
					// 1 and 2 append and page 3 is ignored.
					if (page == 0) {
						totle = obj.getIntValue("totlePages");
						mDatas.clear();
						mDatas.addAll(JSON.parseArray(jsonArray.toString(),
								SupplierCommodityModel.class));
					} else if (page < totle) {
						mDatas.addAll(JSON.parseArray(jsonArray.toString(),
								SupplierCommodityModel.class));
					}
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
				} else if(page == 0) {
					mDatas.clear();
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
				}
			} else {
				String msg = jsonObject.getString("msg");
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.shortToast(mBaseFragment.getActivity(), msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeFailureData(Throwable t) {
		ToastUtil.shortToast(mBaseFragment.getActivity(),
				AppUtils.getString(mBaseFragment, R.string.network_or_system_error));
	}
}
