/*
 * Shows the signed-in user's favourite shops as a paged list, with pull-down refresh and
 * load-more. A delayed post of this fragment runs run(), which starts a pull-down refresh.
 * onPullDownRefresh asks for page 0 and replaces the list, and onLoadingMore asks for the next
 * page and appends it. Both share the page and totle counters and the datas list that the adapter
 * draws from. setItemData binds each row: a long press confirms and calls delCollectShop, which
 * removes the row once the server accepts the request, and a tap opens that shop's commodity list.
 */
package com.daltalia.fragment.personal_center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.GeneralOperationDialog;
import com.daltalia.dialog.OperationHintDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.main.MainActivity;
import com.daltalia.model.CollectModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.bitmap.BitmapLruCache;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Collection extends UmengBaseFragment implements View.OnClickListener, DefaultAdapter.Callback<CollectModel>, OnRefreshListener {

    private String emptyMsg = "您还没有收藏商铺哦";

    /**
     * totle holds the page count from the last "totlePages" reply. page is the index of the last
     * page requested: refresh resets it to 0, and each load-more raises it by one before its
     * request is sent.
     */
    private int totle;
    private int page;

    private TitleView titleView;

    private RefreshListView listView;
    private DefaultAdapter<CollectModel> adapter;

    /**
     * This is the same list object the adapter was built over, so changing it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<CollectModel> datas;

    /**
     * Taken from MainActivity's bitmap loader, so it is shared with other screens. Drawable
     * resources are stored in it under String.valueOf(resource id).
     */
    private BitmapLruCache mBitmapLruCache;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collect_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mBitmapLruCache = ((MainActivity) activity).getBitmapLoader().getBitmapLruCache();

        datas = new ArrayList<>();
        titleView = findView(R.id.title_view);

        adapter = new DefaultAdapter<>(activity, datas,
                R.layout.collect_item, this);

        RefreshLayout refreshLayout = findView(R.id.refresh_relative_layout_view);
        //无更多数据背景
        Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.no_collect_shop));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.no_collect_shop);
            mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.no_collect_shop), bitmap);
        }
        refreshLayout.setEmptyImg(bitmap);
        listView = refreshLayout.getListView(adapter, emptyMsg, null);
        listView.setAdapter(adapter);
        titleView.setTitleText("我的收藏");

        // Posting this fragment schedules run() 220 ms later. The first load therefore goes
        // through the same pull-down path as a manual pull.
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... view) {
        titleView.setLeftButtonListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title's left button is the only view given this listener, so any click here pops the
        // back stack.
        AppUtils.popBackStack((FragmentActivity) (activity));
    }

    @Override
    public void run() {
        listView.pullDownRefresh();
    }

    @Override
    public void onPullDownRefresh() {
        // A refresh always asks for the first page, index 0, however far load-more has gone.
        page = 0;
        //用户收藏商铺列表
        JsonUtil.request(this, URLS.collectShopList, CollectModel.genQueryCollectList(activity, page),
                new DefaultJsonCallback() {
                    // Kept so that onFinish can pass the response text to hideHeaderView. It stays
                    // null when onSucceed never ran, for example after a network failure.
                    private JSONObject mJsonObject;

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        mJsonObject = jsonObject;
                        if (jsonObject.getBoolean("success")) {
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            totle = obj.getIntValue("totlePages");
                            // Load-more is enabled only when the server reports more than one
                            // page. With totlePages 1 the footer is disabled.
                            listView.setEnabledFooter(totle > 1);
                            JSONArray jsonArray = obj.getJSONArray("list");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // A non-empty page replaces the whole list. If page 0 comes back
                                // empty, the list is cleared so that favourites removed elsewhere
                                // also vanish here.
                                datas.clear();
                                datas.addAll(JSON.parseArray(jsonArray.toString(), CollectModel.class));
                                adapter.notifyDataSetChanged();
                            } else if (page == 0) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        ToastUtil.shortToast(activity, AppUtils.getString(Collection.this, R.string.network_error));
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        listView.hideHeaderView(mJsonObject != null ? mJsonObject.toJSONString() : null);
                    }
                });
    }

    @Override
    public void onLoadingMore(int pages) {
        // page is raised before the check. After a refresh it is 0, so the first load-more asks
        // for page 1. The request is sent only when isArriveFoot returns false for that page and
        // totle.
        if (!ListViewUtils.isArriveFoot(this, ++page, totle, listView)) {
            JsonUtil.request(this, URLS.collectShopList, CollectModel.genQueryCollectList(activity, page),
                    new DefaultJsonCallback() {
                        @Override
                        public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                            if (jsonObject.getBoolean("success")) {
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                totle = obj.getIntValue("totlePages");
                                listView.setEnabledFooter(totle > 1);
                                JSONArray jsonArray = obj.getJSONArray("list");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    // Later pages are appended, and an empty page leaves the list
                                    // as it is.
                                    datas.addAll(JSON.parseArray(jsonArray.toString(), CollectModel.class));
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int responseCode, String msg) {
                            // The page was not loaded, so the next load-more asks for it again.
                            page--;
                            ToastUtil.shortToast(getContext(), AppUtils.getString(Collection.this, R.string.network_error));
                        }

                        @Override
                        public void onFinish(int responseCode) {
                            listView.hideFooterView();
                        }
                    });
        }
    }

    @Override
    public void setItemData(ViewHolder holder, List<CollectModel> adapterDatas, int position) {
        // This reads from datas, the same list the adapter holds, so position indexes it directly.
        final CollectModel collect = datas.get(position);
        holder.setText(R.id.ci_shopname, collect.name);//商铺名
        // Confirming the dialog passes this row's model to delCollectShop. Returning true consumes
        // the long press, so no tap navigation follows it.
        holder.setOnLongClickListener(R.id.ci_root_view, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GeneralOperationDialog.getInstance("提示", "您确定要取消收藏该商铺吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delCollectShop(Collection.this, collect);
                                //取消收藏
                            }
                        }).show(getFragmentManager(), TAG);
                return true;
            }
        });
        // The blacklist marker is hidden only when defriend is exactly "0". Null or any other
        // value shows it.
        if ("0".equals(collect.defriend)) {
            holder.setVisibility(R.id.fl_blackbuyer, View.GONE);
        } else {
            holder.setVisibility(R.id.fl_blackbuyer, View.VISIBLE);
        }
        // A shop counts as closed when open is null, empty or "0". Any other value, such as "1",
        // takes the open branch. Both branches open the same SupplierCommoditys page for this
        // shop.
        if (TextUtils.isEmpty(collect.open) || collect.open.equals("0")) {//关店
            holder.setText(R.id.ci_status_tv, "已关店")
                    .setOnClickListener(R.id.ci_root_view, null)
                    .setTextColor(R.id.ci_status_tv, MyColors.gray)
                    .setOnClickListener(R.id.ci_root_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentUtil.switchFragment((MainActivity) activity,
                                    Collection.this,
                                    SupplierCommoditys.getInstance(collect.name,
                                            collect.supplyStoreId,
                                            CommodityType.OPENING_MARKET, null));
                        }
                    });
            // isAdded guards getResources and getContext, because a row can be bound after the
            // fragment has been detached. In that case an uncached icon is simply left unset.
            Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.shop_default_avatar));
            if (bitmap == null && isAdded()) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.shop_default_avatar);
                //添加到缓存
                mBitmapLruCache.addBitmapToMemoryCache(String.
                        valueOf(R.drawable.shop_default_avatar), bitmap);
            }
            if (bitmap != null && isAdded()) {
                holder.setBackgroundBitmap(R.id.si_icon_iv, getContext(), bitmap);
            }
        } else {
            holder.setText(R.id.ci_status_tv, "营业中")
                    .setTextColor(R.id.ci_status_tv, 0xff15b068)
                    .setTextColor(R.id.ci_shopname, 0xff000000)
                    .setOnClickListener(R.id.ci_root_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentUtil.switchFragment((MainActivity) activity,
                                    Collection.this,
                                    SupplierCommoditys.getInstance(collect.name,
                                            collect.supplyStoreId,
                                            CommodityType.OPENING_MARKET, null));
                        }
                    });
            Bitmap bitmap = mBitmapLruCache.get(String.valueOf(R.drawable.shop_default_avatar));
            if (bitmap == null && isAdded()) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.shop_default_avatar);
                //添加到缓存
                mBitmapLruCache.addBitmapToMemoryCache(String.
                        valueOf(R.drawable.shop_default_avatar), bitmap);
            }
            if (bitmap != null && isAdded()) {
                holder.setBackgroundBitmap(R.id.si_icon_iv, getContext(), bitmap);
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This posts a refresh whatever the value of hidden, so the list reloads both when it is
        // hidden and when it is shown again.
        handler.postDelayed(this, 220);
    }

    /**
     * 取消收藏商铺
     */
    public void delCollectShop(final BaseFragment fragment,
                               final CollectModel collect) {
        // The server identifies the favourite by retailCollectId, sent as a string. The given
        // fragment supplies the request owner, the context and the handler.
        JsonUtil.request(fragment,
                URLS.cancelCollectSupplyStore, CollectModel.
                        genDeleteCollectStore(String.valueOf(collect.retailCollectId)),
                new DefaultJsonCallback() {
                    // Assigned only when the server reports success and the fragment still has a
                    // context. Otherwise onFinish finds nothing to dismiss.
                    private OperationHintDialog mDialog;

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        if (jsonObject.getBooleanValue("success")) {
                            // If the fragment has lost its context, the list is left untouched.
                            // Removal uses the same model object the row was bound with.
                            if (fragment != null && fragment.getContext() != null) {
                                mDialog = new OperationHintDialog("取消收藏商铺成功");
                                mDialog.show(fragment.getActivity().getSupportFragmentManager(), null);
                                datas.remove(collect);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.shortToast(fragment.getContext(),
                                    jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        if (fragment != null) {
                            Context context = fragment.getContext();
                            if (context != null) {
                                ToastUtil.shortToast(context, context.getString(R.string.network_error));
                            }
                        }
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        //延时关闭提示框
                        if (fragment != null && fragment.getContext() != null) {
                            // The hint is dismissed 2000 ms later on the fragment's handler. The
                            // null check covers the failure case, where no dialog was created.
                            fragment.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            }, 2000);
                        }
                    }
                });
    }
}
