/*
 * Loads coupons of one status from the userPrefList endpoint, page by page, into one list that the
 * list view's adapter shows. A pull-down refresh resets the page to 0 and fetches it again.
 * Load-more advances the page unless ListViewUtils reports that the list has reached its foot.
 * Both responses go through decodeData, which stores the total page count, replaces the list on
 * page 0 or appends otherwise, and notifies the adapter. run starts a pull-down refresh, so the
 * first load can be scheduled as a Runnable.
 */
package com.daltalia.fragment.personal_center.coupon;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.CouponModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshListView;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷列表信息加载
 */
public class LoadCouponData implements Runnable, OnRefreshListener {

    private BaseFragment fragment;
    /**
     * 刷新的列表
     */
    private RefreshListView listView;
    /**
     * 数据适配器
     */
    private BaseAdapter adapter;
    /**
     * 列表数据对象
     */
    private List<CouponModel> datas;

    /**
     * 优惠卷状态
     */
    private MyCoupon.CouponStatus status;
    /**
     * 当前页索引
     */
    private int page;
    /**
     * 总页数
     */
    private int totle;

    /**
     * The list view's adapter is usually set only after this constructor runs (it is built on
     * getDatas()), so decodeData looks it up when the first data arrive.
     */
    public LoadCouponData(BaseFragment fragment, RefreshListView listView, MyCoupon.CouponStatus status) {
        this.fragment = fragment;
        this.listView = listView;
        this.status = status;
        datas = new ArrayList<CouponModel>();
        adapter = (BaseAdapter) listView.getAdapter();
        // The refresh listener is registered only when the list has no adapter yet; if an adapter
        // is already set, this object gets no pull-down or load-more callbacks.
        if (adapter == null) {
            this.listView.setAdapter(adapter);
            this.listView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // 将页数重置为0
        page = 0;
        JsonUtil.request(fragment, URLS.userPrefList, CouponModel.genUserPrefList(status.ordinal(), page), new DefaultJsonCallback() {
            // Holds the successful response so onFinish can pass its JSON text to hideHeaderView;
            // after a failure it stays null and null is passed.
            private JSONObject mJsonObject;

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                mJsonObject = jsonObject;
                decodeData(jsonObject);
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
            }

            @Override
            public void onFinish(int responseCode) {
                listView.hideHeaderView(mJsonObject != null ? mJsonObject.toJSONString() : null);
            }
        });

    }

    @Override
    public void onLoadingMore(int page) {
        // The page index is pre-incremented before the end-of-list check: from page 0 the first
        // load-more asks for page 1. A failed request rolls it back, so the next one asks again.
        if (!ListViewUtils.isArriveFoot(fragment, ++this.page, totle, listView))
            JsonUtil.request(fragment, URLS.userPrefList, CouponModel.genUserPrefList(status.ordinal(), this.page), new DefaultJsonCallback() {
                @Override
                public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                    decodeData(jsonObject);
                }

                @Override
                public void onFailure(Throwable t, int responseCode, String msg) {
                    LoadCouponData.this.page--;
                    ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
                }

                @Override
                public void onFinish(int responseCode) {
                    listView.hideFooterView();
                }
            });
    }

    private void decodeData(JSONObject jsonObject) {
        // A response whose success flag is false leaves the list, the page count and the footer
        // unchanged.
        if (jsonObject.getBoolean("success")) {
            JSONObject obj = jsonObject.getJSONObject("obj");
            totle = obj.getIntValue("totlePages");
            JSONArray jsonArray = obj.getJSONArray("list");
            // Load-more is enabled only when there is more than one page: a totle of 1 disables
            // the footer, and a totle of 3 enables it.
            listView.setEnabledFooter(totle > 1);
            System.out.println("totle===========" + totle);

            // A refresh sets page to 0 before its request, so its response replaces the old
            // entries instead of appending to them; load-more responses arrive with page above 0
            // and append.
            if (this.page == 0 && datas.size() > 0)
                datas.clear();

            if (jsonArray != null && jsonArray.size() > 0) {
                datas.addAll(JSON.parseArray(jsonArray.toJSONString(), CouponModel.class));
            }

            // When the list has header views it wraps the real adapter in a HeaderViewListAdapter,
            // so the inner adapter is unwrapped once and then kept for later notify calls.
            if (adapter == null && listView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void run() {
        // Delegates to the list view's own pull-down, which shows the header and drives the
        // refresh callback.
        listView.pullDownRefresh();
    }


    /**
     * The same list instance is filled in place on every load, so an adapter built on it sees new
     * rows after notifyDataSetChanged.
     */
    public List<CouponModel> getDatas() {
        return datas;
    }

}
