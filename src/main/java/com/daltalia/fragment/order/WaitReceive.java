/*
 * Lists the orders waiting for delivery confirmation, lets the user pick up to MAX_SELECT_COUNT
 * orders that have a positive amount, and posts their order codes to confirm receipt. run() is
 * posted through the handler on start-up and from updata. It clears the select-all box and starts
 * a pull-down refresh. The refresh and load-more requests both feed decodeData, which replaces the
 * list for page 0 and appends it for later pages. Row checkboxes and the select-all box both work
 * on SignModel.isCheck. getVariety counts the checked orders with a positive amount, and that
 * count drives the label, the limit and the confirm button.
 */
package com.daltalia.fragment.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.main.MainActivity;
import com.daltalia.model.HttpModel;
import com.daltalia.model.SignModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.BitmapLruCache;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 待收货
 *
 */
public class WaitReceive extends UmengBaseFragment implements DefaultAdapter.Callback<SignModel>,
        OnBackUpdatData,
        OnRefreshListener,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    
    private RefreshListView listView;
    private DefaultAdapter<SignModel> adapter;
    private List<SignModel> datas;
    private String emptyMsg = "您暂时没有待收货订单哦";
    private CheckBox allCheckBox;
    /**
     * Last state applied through the select-all box. onCheckedChanged compares it with the new
     * state so that a change the code sets itself does not run the bulk loop again.
     */
    private boolean allCheck;
    private TextView varietyTv;
    private TextView confirmBtv;
    
    /**
     * Zero-based index of the last page requested; onPullDownRefresh resets it and onLoadingMore
     * advances it.
     */
    private int page;
    /**
     * Total page count taken from totlePages in the last successful response.
     */
    private int totle;
    private MainActivity mMainActivity;
    private BitmapLruCache mBitmapLruCache;
    
    public static final String TAG = "WaitReceive";
    
    /**
     * Upper limit of orders in one confirmation request; the row listener rejects the 21st choice.
     */
    public static final byte MAX_SELECT_COUNT = 20;
    
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wait_receive_layout, null);
    }
    
    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        this.mMainActivity = (MainActivity) activity;
        this.mBitmapLruCache = mMainActivity.getBitmapLoader().getBitmapLruCache();
        this.datas = new ArrayList<>();
        allCheckBox = findView(R.id.wrl_all_seletct_cb);
        varietyTv = findView(R.id.wrl_variety_cb);
        confirmBtv = findView(R.id.wrl_confirm_btv);
        this.adapter = new DefaultAdapter<SignModel>(activity, datas, R.layout.wait_receive_item, this);
        RefreshLayout refreshLayout = findView(R.id.listview_lv);
        // The empty-list image is cached in the shared LRU cache under its drawable id as a
        // string, so it is decoded only on the first miss.
        Bitmap emptyBitmap = mBitmapLruCache.get(String.valueOf(R.drawable.empty_order));//获取本地缓存的图片
        if (emptyBitmap == null) {//判断缓存的图片是否为空
            emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_order);//加载图片
            mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.empty_order), emptyBitmap);//添加图片放入本地缓存
        }
        refreshLayout.setEmptyImg(emptyBitmap);
        this.listView = refreshLayout.getListView(adapter, emptyMsg, null);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.color.body_color);
        listView.setAdapter(this.adapter);
        varietyTv.setText("订单 : 0 张");
        // run() is posted rather than called, so the first refresh happens on a later pass of the
        // main loop.
        handler.post(this);
    }
    
    @Override
    public void initListener(View... view) {
        listView.setOnRefreshListener(this);
        confirmBtv.setOnClickListener(this);
        allCheckBox.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The guard skips the bulk change when the state is unchanged or the list is empty, but
        // allCheck still takes the new value below.
        if (allCheck != isChecked && datas.size() > 0) {
            int len = 0;
            if (isChecked) {
                // Selecting all fills only the remaining room: with 5 already chosen and 30 rows,
                // the first 15 priced rows not yet chosen are marked, giving at most 20.
                if (datas.size() > MAX_SELECT_COUNT - getVariety()) {
                    len = MAX_SELECT_COUNT - getVariety();
                } else {
                    len = datas.size();
                }
            } else {
                // Clearing uses the whole list size, so the loop unchecks every row, priced or
                // not.
                len = datas.size();
            }
            for (int i = 0; i < datas.size() && len > 0; i++) {
                // Only rows with a positive amount not yet chosen take up the room; clearing takes
                // every row.
                if (!isChecked || datas.get(i).getExpectPayMoney() > 0 && !datas.get(i).isCheck) {
                    datas.get(i).isCheck = isChecked;
                    len--;
                }
            }
            // Rebinding after the model changes makes the row checkboxes show the new isCheck
            // values.
            adapter.notifyDataSetChanged();
            varietyTv.setText("订单 : " + getVariety() + " 张");
        }
        allCheck = isChecked;
    }
    
    @Override
    public void onClick(View v) {
        // Nothing is sent unless at least one checked order has a positive amount.
        if (getVariety() > 0) {
            StringBuffer sb = new StringBuffer();
            List<SignModel> checkDatas = new ArrayList<SignModel>();
            double comoney = 0;
            for (SignModel signModel : datas) {
                if (signModel.isCheck) {
                    // Order codes are joined with commas, and the trailing comma is removed below;
                    // "A" and "B" become "A,B".
                    sb.append(signModel.orderCode).append(",");
                    comoney = Arith.add(signModel.getExpectPayMoney(), comoney);
                    checkDatas.add(signModel);
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                AjaxParams params = new AjaxParams();
                params.put("orderCode", sb.toString());
                String url = URLS.receiptOfGoodsUrl;
                FinalHttp fh = new FinalHttp();
                // The request carries the stored user token as a Bearer Authorization header.
                fh.addHeader("Authorization", "Bearer " + UserDataUtils.getToken());
                fh.post(url, params, new AjaxCallBack<String>() {
                    
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        
                        ToastUtil.shortToast(activity, "确认收货失败");
                    }
                    
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The response string is parsed again to fill jobj, success and msg
                        // directly from the top-level fields.
                        HttpModel model = JSON.parseObject(s, HttpModel.class);
                        model.jobj = JSON.parseObject(s).getJSONObject("obj");
                        model.success = JSONObject.parseObject(s).getBoolean("success");
                        model.msg = JSONObject.parseObject(s).getString("msg");
                        
                        if (model.success) {
                            // Left meanwhile (the view is gone): there is no screen to move on from.
                            if (getView() == null) {
                                return;
                            }
                            ((SignFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SignFragment")).setOnClickItem(2);
                        } else {
                            // On failure the server's msg text is shown as it is.
                            ToastUtil.shortToast(activity, model.msg);
                        }
                    }
                });
            }
            
        } else {
            // With an empty list, tapping confirm shows no message at all.
            if (datas.size() > 0)
                ToastUtil.shortToast(activity, "您还没有选择订单");
        }
    }
    
    @Override
    public void run() {
        // If select-all was on, unchecking it clears every row's isCheck before the list is
        // reloaded.
        allCheckBox.setChecked(false);
        listView.pullDownRefresh();
    }
    
    @Override
    public void onPullDownRefresh() {
        // Page 0 makes decodeData clear the old rows before it adds the new ones.
        page = 0;
        JsonUtil.request(this, URLS.retailBuyOrderList, SignModel.genRetailBuyOrderList("1", page),
                new DefaultJsonCallback() {
                    
                    private JSONObject mJsonObject;
                    
                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        this.mJsonObject = jsonObject;
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        ToastUtil.shortToast(
                                activity, AppUtils.getString(WaitReceive.this,
                                        R.string.network_error));
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        // The header is closed with the response text on success, and with null
                        // when no response arrived.
                        listView.hideHeaderView(this.mJsonObject != null ? this.mJsonObject.toJSONString() : null);
                    }
                });
    }
    
    @Override
    public void onLoadingMore(int position) {
        // The page number is increased before ListViewUtils.isArriveFoot checks it against totle.
        if (!ListViewUtils.isArriveFoot(this, ++page, totle, listView)) {
            JsonUtil.request(
                    this, URLS.retailBuyOrderList, SignModel.genRetailBuyOrderList("1", page),
                    new DefaultJsonCallback() {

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
                            // A failed request takes the page number back, so the next load-more
                            // asks for the same page again.
                            page--;
                            ToastUtil.shortToast(
                                    activity, AppUtils.getString(WaitReceive.this,
                                            R.string.network_error));
                        }

                        @Override
                        public void onFinish(int responseCode) {
                            // The footer is closed whatever the result.
                            listView.hideFooterView();
                        }
                    });
        }
    }
    
    public void decodeData(JSONObject jsonObject) {
        // A response without success leaves the list, totle and the footer unchanged.
        if (jsonObject.getBooleanValue("success")) {
            JSONObject obj = jsonObject.getJSONObject("obj");
            totle = obj.getIntValue("totlePages");
            // Load-more is enabled only when the server reports more than one page.
            listView.setEnabledFooter(totle > 1 ? true : false);
            JSONArray jsonArray = obj.getJSONArray("list");
            // Only a refresh (page 0) replaces the rows; later pages are appended after the
            // existing ones.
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
    
    @Override
    public void setItemData(ViewHolder holder, List<SignModel> adapterDatas, final int position) {
        // Reads the fragment's datas list by position, which is the list the adapter was built on.
        final SignModel signModel = datas.get(position);
        
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FragmentUtil.switchOut((MainActivity)activity, WaitReceive.this, OrderDetailsFactory.getWaitOpenOrderDetails(WaitReceive.this, signModel, OrderDetailsType.WaitOpen));
            }
            
        };
        // The old listener is removed before setChecked, so rebinding a reused view does not write
        // the new row's state into the previous row's model.
        holder.setOnCheckedChangeListener(R.id.wri_check_cb, null);
        if (signModel.getExpectPayMoney() > 0) {
            holder.setEnabled(R.id.wri_check_cb, true)
                    .setChecked(R.id.wri_check_cb, signModel.isCheck)
                    .setOnCheckedChangeListener(R.id.wri_check_cb, new CompoundButton.OnCheckedChangeListener() { //设置复选框选择监听器
                        
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            signModel.isCheck = isChecked;
                            if (!isChecked) {
                                // allCheck is set before the box changes, so onCheckedChanged sees
                                // no change and leaves the other rows checked.
                                allCheck = isChecked;
                                allCheckBox.setChecked(isChecked);
                            } else {
                                int count = getVariety();
                                // Reaching the limit, or checking every row, ticks select-all
                                // without starting its bulk loop, for the same reason as above.
                                if (count == MAX_SELECT_COUNT || count == datas.size()) {
                                    allCheck = isChecked;
                                    allCheckBox.setChecked(true);
                                }
                                // With 20 already chosen, checking one more gives 21; that choice
                                // is undone, the list is rebound, and the label shows 20.
                                if (count > MAX_SELECT_COUNT) {
                                    Toast.makeText(activity, "一次最多只能提交20个订单", Toast.LENGTH_LONG).show();
                                    signModel.isCheck = false;
                                    adapter.notifyDataSetChanged();
                                    
                                }
                            }
                            setVariety();
                        }
                    });
        } else {
            // Rows without a positive amount cannot be chosen, in line with getVariety, which
            // counts only priced rows.
            holder.setEnabled(R.id.wri_check_cb, false);
        }
        double money = signModel.getExpectPayMoney();
        // Negative amounts are shown as 0.0, while an amount of exactly zero is shown as "---"
        // below.
        if (money <= 0) {
            money = 0D;
        }
        // createdTime keeps only the text before its first space.
        holder.setText(R.id.wri_store_name_tv, signModel.supplyStoreName)
                .setText(R.id.wri_create_time_tv, signModel.createdTime.split(" ")[0])
                .setText(
                        R.id.wri_totalprod_tv,
                        UiUtils.getColorText(signModel.totalProduct + "个商品", signModel.totalProduct + "",
                                MyColors.yellow))
                .setText(
                        R.id.wri_totalpiece_tv,
                        UiUtils.getColorText("共" + signModel.getTotalAmount() + "件", signModel.getTotalAmount(),
                                MyColors.yellow))
                .setText(
                        R.id.wri_comoney_tv,
                        UiUtils.getColorText(
                                "总价 : ￥" + (signModel.getExpectPayMoney() == 0 ? "---" : money),
                                "￥" + (signModel.getExpectPayMoney() == 0 ? "---" : money), MyColors.red))
                .setOnClickListener(R.id.wri_root_view, listener);
        // The booking mark shows only when book is the string "1".
        if ("1".equals(signModel.book)) {
            holder.setVisibility(R.id.wri_booking_img, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.wri_booking_img, View.GONE);
        }
        
        GridView gridView = holder.getView(R.id.wrl_commodity_imgs_gv);
        // Each row builds a new grid adapter over its own items list on every bind.
        gridView.setAdapter(new DefaultAdapter<SignModel.Item>(activity, signModel.items,
                R.layout.order_list_product_item, new DefaultAdapter.Callback<SignModel.Item>() {
            
            @Override
            public void setItemData(ViewHolder holder, List<SignModel.Item> adapterDatas, final int position) {
                SignModel.Item item = adapterDatas.get(position);
                // Each product image is loaded from a fixed image base URL followed by the item's
                // productImg.
                BitmapLoader.loader(
                        holder.getView(R.id.olpi_product_img),
                        "http://image.shop.example/supply/product/" + item.productImg, mMainActivity
                                .getProdctBitmap(), true);
                // The sale mark shows when special is 1 and stays INVISIBLE otherwise, so it keeps
                // its space.
                holder.setVisibility(R.id.olpi_sale_img, item.special == 1 ? View.VISIBLE : View.INVISIBLE);
                if (item.special == 0) {
                    // When special is 0, the sale icon bitmap is taken from the shared LRU cache
                    // and decoded and stored only on a miss.
                    Bitmap saleBitmap = mBitmapLruCache.get(String.valueOf(R.drawable.sale_icon));
                    if (saleBitmap == null) {
                        saleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sale_icon);
                        mBitmapLruCache.addBitmapToMemoryCache(String.valueOf(R.drawable.sale_icon), saleBitmap);
                    }
                    holder.setBackgroundBitmap(R.id.olpi_sale_img, getContext(), saleBitmap);
                }
            }
        }));
        // Tapping a product image opens the same order details screen as tapping the row.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                FragmentUtil.switchOut((MainActivity)activity, WaitReceive.this, OrderDetailsFactory.getWaitOpenOrderDetails(WaitReceive.this, signModel, OrderDetailsType.WaitOpen));
            }
        });
    }
    
    private final void setVariety() {
        // Refreshes the label from the current count; called after each change made through a row
        // checkbox.
        varietyTv.setText("订单 : " + getVariety() + " 张");
    }
    
    private final int getVariety() {
        // Goes through the whole list on each call and counts rows that are checked and have a
        // positive amount, so a checked row without a price is not counted.
        int veriety = 0;
        for (int i = 0, len = datas.size(); i < len; i++) {
            if (datas.get(i).isCheck && datas.get(i).getExpectPayMoney() > 0) {
                veriety++;
            }
        }
        return veriety;
    }
    
    @Override
    public void updata(Object... data) {
        // Posting run() clears the selection and reloads the list from page 0.
        handler.post(this);
    }
    
    @Override
    public void onBackmanage(String msg) {
    }
    
}
