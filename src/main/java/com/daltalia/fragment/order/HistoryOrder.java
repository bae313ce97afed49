/*
 * Shows a paged, pull-to-refresh list of orders that are requested with the status filter "3,6".
 * initData builds the adapter over the datas list and posts this fragment as a Runnable, so run
 * starts the first pull-down refresh outside initData. A pull-down resets page to 0, and load-more
 * increments it. Both responses go through decodeData, which stores the total page count in totle,
 * clears datas only for page 0, and then appends. setItemData binds each order row, including a
 * nested grid of product thumbnails; clicks open the order details or copy the order's products
 * into the cart.
 */
package com.daltalia.fragment.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.daltalia.http.BufferDialogJsonCallback;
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

/**
 * 已签收订单
 */
public class HistoryOrder extends UmengBaseFragment implements DefaultAdapter.Callback<SignModel>, OnRefreshListener {

    /**
     * Passed to refreshLayout.getListView as the text shown when the list has no rows.
     */
    private String emptyMsg = "您暂时没有已签收订单哦";
    private RefreshListView listView;
    /**
     * Zero-based page index sent with each request. decodeData checks it to decide between
     * replacing and appending rows.
     */
    private int page;
    /**
     * Total page count from the last successful response, and 0 before any.
     * ListViewUtils.isArriveFoot compares the next page against it to stop further loading.
     */
    private int totle;

    private DefaultAdapter<SignModel> adapter;
    /**
     * The only list the adapter renders. decodeData changes it in place and then notifies the
     * adapter, so the instance must not be replaced.
     */
    private List<SignModel> datas;
    /**
     * Shared LRU cache taken from MainActivity's bitmap loader. Local drawables are stored under
     * String.valueOf(resource id), so each is decoded once and then reused.
     */
    private BitmapLruCache mBitmapLruCache;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_order_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The cast requires the hosting activity to be MainActivity.
        mBitmapLruCache = ((MainActivity) activity).getBitmapLoader().getBitmapLruCache();
        datas = new ArrayList<SignModel>();
        adapter = new DefaultAdapter<>(activity, datas, R.layout.history_order_item, this);
        RefreshLayout refreshLayout = findView(R.id.listview_lv);
        // Cache lookup first; on a miss the drawable is decoded and stored under the same key, so
        // later instances of this fragment reuse one Bitmap.
        Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.empty_order));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_order);
            mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.empty_order), bitmap);
        }
        refreshLayout.setEmptyImg(bitmap);
        // Binds the adapter and empty message into the refresh layout and returns its inner list,
        // which all later calls work on.
        listView = refreshLayout.getListView(adapter, emptyMsg, null);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.color.body_color);
        listView.setAdapter(adapter);

        // Posting defers run, and so the first refresh, to a later turn of the handler's message
        // loop instead of loading inside initData.
        handler.post(this);
    }

    @Override
    public void initListener(View... view) {
        // This fragment receives both onPullDownRefresh and onLoadingMore.
        listView.setOnRefreshListener(this);
    }

    /**
     * ListView初始化数据
     */
    @Override
    public void run() {
        listView.pullDownRefresh();
    }

    /**
     * 刷新数据
     */
    @Override
    public void onPullDownRefresh() {
        // Resets to the first page so decodeData clears the old rows before adding the new ones.
        page = 0;
        // SignModel builds the request body from the fixed status filter "3,6" and the page index.
        JSONObject json = SignModel.genRetailBuyOrderList("3,6", page);
        JsonUtil.request(this, URLS.retailBuyOrderList, json, new DefaultJsonCallback() {
            // Kept so onFinish can pass the raw response text to hideHeaderView. It stays null
            // when onSucceed never ran, and then null is passed.
            private JSONObject mJsonObject;

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                mJsonObject = jsonObject;
                decodeData(jsonObject);
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                ToastUtil.shortToast(activity, AppUtils.getString(HistoryOrder.this,
                        R.string.network_error));
            }

            @Override
            public void onFinish(int responseCode) {
                listView.hideHeaderView(mJsonObject != null ? mJsonObject.toJSONString() : null);
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadingMore(int id) {
        // page is incremented before the check. For example, with page 1 and totle 3, isArriveFoot
        // is asked about page 2, and only if it is not the end is page 2 requested.
        if (!ListViewUtils.isArriveFoot(this, ++page, totle, listView)) {
            JSONObject json = SignModel.genRetailBuyOrderList("3,6", page);
            JsonUtil.request(this, URLS.retailBuyOrderList, json, new DefaultJsonCallback() {

                @Override
                public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                    decodeData(jsonObject);
                }

                @Override
                public void onFailure(Throwable t, int responseCode, String msg) {
                    ToastUtil.shortToast(activity, AppUtils.getString(HistoryOrder.this,
                            R.string.network_error));
                }

                @Override
                public void onFinish(int responseCode) {
                    // Load-more only hides the footer; unlike the pull-down, it passes no response
                    // text.
                    listView.hideFooterView();
                }
            });
        }
    }

    /**
     * 处理数据
     */
    public void decodeData(JSONObject jsonObject) {
        // A response with success false is ignored, leaving datas and totle unchanged.
        if (jsonObject.getBooleanValue("success")) {
            JSONObject obj = jsonObject.getJSONObject("obj");
            // 得到总的页数，与当前页数做比较到底没有,没到底可以再加载
            totle = obj.getIntValue("totlePages");
            // Load-more is enabled only when there is more than one page in total; for example,
            // totlePages 1 turns the footer off.
            listView.setEnabledFooter(totle > 1 ? true : false);
            JSONArray jsonArray = obj.getJSONArray("list");
            // Only a first-page response replaces the rows. Later pages append, so a pull-down
            // after three loaded pages shows page 0 alone again.
            if (page == 0 && datas.size() > 0) {
                datas.clear();
            }
            // A null or empty list adds nothing, but the adapter is still notified. After a page-0
            // clear this leaves the list empty.
            if (jsonArray != null && jsonArray.size() > 0) {
                // The array is serialized back to text and parsed by fastjson into SignModel
                // objects.
                datas.addAll(JSON.parseArray(jsonArray.toJSONString(), SignModel.class));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 适配器设置数据
     */
    @Override
    public void setItemData(ViewHolder holder, List<SignModel> adapterDatas, int position) {
        final SignModel signModel = datas.get(position);
        double money = signModel.getExpectPayMoney();
        // A zero or negative expected payment is shown as zero. Since money is a double, -5
        // becomes "￥0.0" in the price text.
        if (money <= 0) {
            money = 0;
        }
        // A closed order shows the close icon. The reason row appears only when statusDesc is
        // non-empty, and the reason part is colored red.
        if (signModel.isOrderClose()) {
            holder.setVisibility(R.id.hoi_order_close_iv, View.VISIBLE);
            if (!TextUtils.isEmpty(signModel.statusDesc)) {
                holder.setVisibility(R.id.hoi_cause_layout_tv, View.VISIBLE).setText(R.id.hoi_cause_tv,
                        UiUtils.getColorText("交易关闭原因 : " + signModel.statusDesc,
                                signModel.statusDesc, MyColors.red));
            }
        } else {
            // Both views are hidden explicitly for open orders, because a reused row may still
            // show them from a closed order.
            holder.setVisibility(R.id.hoi_order_close_iv, View.GONE).setVisibility(R.id.hoi_cause_layout_tv, View.GONE);
        }
        // createdTime keeps only the text before its first space. The product count and piece
        // count are highlighted in yellow and the price in red.
        holder.setText(R.id.hoi_store_name_tv, signModel.supplyStoreName)
                .setText(R.id.hoi_create_time_tv, signModel.createdTime.split(" ")[0])
                .setText(R.id.hoi_totalprod_tv,
                        UiUtils.getColorText(signModel.totalProduct + "个商品",
                                String.valueOf(signModel.totalProduct), MyColors.yellow))
                .setText(R.id.hoi_totalpiece_tv, UiUtils.getColorText("共" + signModel.getTotalAmount() + "件", signModel.getTotalAmount(),
                        MyColors.yellow)).setText(R.id.hoi_comoney_tv,
                UiUtils.getColorText("总价 : ￥" + money, "￥" + money, MyColors.red))
                .setOnClickListener(R.id.hoi_root_view, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the HistoryOpen details screen for this row's order. Tapping a
                        // grid item does the same.
                        FragmentUtil.switchOut((MainActivity) activity, HistoryOrder.this,
                                OrderDetailsFactory.getHistoryOpenOrderDetails(
                                        null, signModel,
                                        OrderDetailsType.HistoryOpen));
                    }
                });
        // The booking icon appears only when book equals "1", so null or any other value hides it.
        if ("1".equals(signModel.book)) {
            holder.setVisibility(R.id.hoi_booking_img, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.hoi_booking_img, View.GONE);
        }
        // The reorder button gets a rectangle background built by UiUtils, and its click calls
        // recurOrder with this row's order.
        holder.setBackgroundDrawable(R.id.hoi_single_again_tv,
                UiUtils.getShapeRectangle(3, Color.WHITE, 3, MyColors.green)).setOnClickListener(
                R.id.hoi_single_again_tv,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        recurOrder(signModel);
                    }
                });
        // Each row gets a new adapter over signModel.items that renders the product thumbnails.
        GridView gridView = holder.getView(R.id.wrl_commodity_imgs_gv);
        gridView.setAdapter(new DefaultAdapter<SignModel.Item>(activity, signModel.items,
                R.layout.order_list_product_item,
                new DefaultAdapter.Callback<SignModel.Item>() {
                    @Override
                    public void setItemData(ViewHolder holder, List<SignModel.Item> adapterDatas, int position) {
                        SignModel.Item item = adapterDatas.get(position);
                        // The image URL is a fixed product-image base path followed by
                        // item.productImg.
                        BitmapLoader.loader(holder.getView(R.id.olpi_product_img),
                                "http://image.shop.example/supply/product/" + item.productImg,
                                ((MainActivity) activity).getProdctBitmap(), true);
                        // The sale badge is visible only when special is 1. Any other value makes
                        // it INVISIBLE, which keeps its space in the layout.
                        holder.setVisibility(R.id.olpi_sale_img, item.special == 1 ? View.VISIBLE : View.INVISIBLE);
                        if (item.special == 0) {// 设置特卖图标
                            Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.sale_icon));
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sale_icon);
                                mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.sale_icon), bitmap);
                            }
                            holder.setBackgroundBitmap(R.id.olpi_sale_img, getContext(), bitmap);
                        }
                    }
                }));
        // Grid item clicks repeat the row's click action, so tapping a thumbnail also opens the
        // order details.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FragmentUtil.switchOut((MainActivity) activity, HistoryOrder.this,
                        OrderDetailsFactory.getHistoryOpenOrderDetails(
                                null, signModel,
                                OrderDetailsType.HistoryOpen));
            }
        });
    }

    /**
     * 点单再来一单
     */
    private void recurOrder(SignModel signModel) {
        // The request body comes from the order's genRecurOrder and is sent to the copy-to-cart
        // endpoint.
        JSONObject json = signModel.genRecurOrder();
        JsonUtil.request(this, URLS.copyOrderProductToCart, json, new BufferDialogJsonCallback(getActivity(),
                "正在添加该订单商品到购物车", true) {

            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                // On success a confirmation toast is shown. On failure the server's msg is shown
                // only when it is non-empty, otherwise nothing is shown.
                if (jsonObject.getBooleanValue("success")) {
                    ToastUtil.shortToast(activity, "添加成功");
                } else {
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.shortToast(activity, msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                // A transport failure shows the generic network-error string.
                ToastUtil.shortToast(activity,
                        AppUtils.getString(HistoryOrder.this, R.string.network_error));
            }
        });
    }
}
