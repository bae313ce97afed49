/*
 * Drives the search result screen: it finds the widgets, builds the filter title bar with its
 * drop-down, the commodity list adapter and the bottom bar. It also routes Handler messages from
 * those adapters. The fragment (mFragment) loads data through filter(page) and initProductList and
 * reports back through reflashFilterView, reflashResultView, reflashLoadMoreResultView and
 * showErrorView. initWidget must create the handler before the adapters, since both adapters keep
 * mHandler. initListener ends by calling initDataView, which starts the first load.
 */
package com.daltalia.fragment.commodity.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalia.adapter.TitleFilterAdapter;
import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.impl.BaseViewDelegate;
import com.daltalia.interfaces.CartProductCountListener;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.model.TitleFilterModel;
import com.daltalia.model.TitleSubFilterMode;
import com.daltalia.utils.NullUtils;
import com.daltalia.utils.PopWindowBuilder;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.daltalia.view.TagIconView;
import com.daltalia.view.TitleBarSelectorView;
import com.cynovio.base.BaseHandler;
import com.cynovio.utils.PopupWindowUtil;

import java.util.List;

public class SearchCommodityResultViewDelegate<P extends SearchCommodityResult> extends
        BaseViewDelegate<P> implements View.OnClickListener, OnRefreshListener, Handler.Callback, CartProductCountListener {
    /**
     * Message codes shared with the adapters; MSG_HIDE_DOWN_SELECT is accepted but does nothing in
     * handleMessage.
     */
    public static final int MSG_SHOW_DOWN_SELECT = 0x100;
    public static final int MSG_HIDE_DOWN_SELECT = 0x101;
    public static final int MSG_SHOW_TO_BIG_IMG_VIEW = 0x102;

    public static final int MSG_REFLASH_SUM_VIEW = 0x103;

    public static final int MSG_LV_SMOOTH_POSITION = 0x104;

    public static final int MSG_TO_COMMODITY_DETAIL = 0x105;

    protected P mSearchCommodityResult;
    protected RefreshListView sr_lv;
    /**
     * Created in initHandler; the adapters keep the reference they are given, so it must exist
     * before initAdapter.
     */
    public  Handler mHandler;


    protected TitleBarSelectorView sr_result_filter_tbsv;
    protected RefreshLayout sr_result_rlv;

    protected TitleFilterAdapter mFilterAdapter;

    protected BaseAdapter<TitleSubFilterMode> mSubFilterAdapter;
    protected BaseAdapter<SupplierCommodityModel> mCommodityAdapter;

    protected TextView scv_quantity_cb, scv_variety_cb, scv_confirm_btv;

    protected TextView sscl_back;
    protected TextView sscl_search_text_tv;
    protected TagIconView sscl_shop_cart;

    /**
     * Built on the first showPopWin and reused afterwards.
     */
    public PopupWindow mDropDownPopWindow;

    /**
     * Set by showErrorView and cleared by reflashResultView; when true, pull-down refresh reruns
     * initDataView instead of filtering.
     */
    public boolean isInitError = false;
    /**
     * Shown by the list when it has no results; a subclass may replace it before initWidget runs.
     */
    public String emptyStr  ="暂时没有相关商品哦";

    @Override
    public int getRootLayoutId() {
        return R.layout.search_commodity_result;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        sr_result_filter_tbsv = findView(R.id.sr_result_filter_tbsv);
        sr_result_rlv = findView(R.id.sr_result_rlv);

        sscl_back = findView(R.id.back_btn);
        sscl_search_text_tv = findView(R.id.sscl_search_text_tv);
        sscl_shop_cart = findView(R.id.sscl_shop_cart);
        sscl_search_text_tv.setVisibility(View.VISIBLE);

        scv_variety_cb = findView(R.id.scv_variety_cb);
        scv_quantity_cb = findView(R.id.scv_quantity_cb);
        scv_confirm_btv = findView(R.id.scv_confirm_btv);

        // Confirm starts disabled; later a positive edited quantity enables it through
        // MSG_REFLASH_SUM_VIEW.
        setAddBtnEnabled(false);

        mSearchCommodityResult = (P) new SearchCommodityResult(this);
        // Has to precede initAdapter, or the adapters would capture a null handler.
        initHandler();

        initAdapter();

    }

    /***
     * 初始化adapter
     */
    protected void initAdapter() {
        initFiterAdapter();
        initComodityAdapter();
    }

    public void initFiterAdapter() {
        mFilterAdapter = new TitleFilterAdapter(getActivity(), null, R.layout.title_second_select_item, mHandler);
        sr_result_filter_tbsv.setAdapter(mFilterAdapter);
        // Sub-filter rows turn green when checked and hide their icon when getCheckDrawableRes
        // returns 0.
        mSubFilterAdapter = new BaseAdapter<TitleSubFilterMode>(getActivity(), null, R.layout.drop_down_black_popwin_item2) {
            @Override
            public void showViewData(View convertView, TitleSubFilterMode item, int position) {
                super.showViewData(convertView, item, position);

                TextView text = ViewHolder.setText(convertView, R.id.name_tv, item.name);
                text.setTextColor(item.isCheck ? MyColors.green : MyColors.textOneColor);
                ImageView iv = ViewHolder.getImg(convertView, R.id.icon_iv);
                iv.setVisibility(item.getCheckDrawableRes() ==0 ? View.INVISIBLE : View.VISIBLE);

            }
        };
    }

    public void initComodityAdapter() {
        mCommodityAdapter = new SearchCommodityResultAdapter(getActivity(),
                R.layout.search_commodity_reslut_list_item, mHandler, mFragment.getBiz());
        // The refresh layout wraps the adapter with the empty text and returns the list used for
        // paging.
        sr_lv = sr_result_rlv.getListView(mCommodityAdapter, emptyStr, null);
        sr_lv.setOnRefreshListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        sr_lv.setOnRefreshListener(this);
        sscl_back.setOnClickListener(this);
        scv_confirm_btv.setOnClickListener(this);
        sscl_shop_cart.setOnClickListener(this);
        // Loading starts once the listeners are in place.
        initDataView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scv_confirm_btv:
                mFragment.addShopCart();
                break;
            case R.id.back_btn:
                mFragment.popBack();
                break;
            case R.id.sscl_shop_cart:
                mFragment.toShopCartView();
                break;
        }
    }


    @Override
    public void onPause() {
        // Closes the drop-down so it does not outlive the paused screen.
        dismisPopWin();
    }

    protected void initHandler() {
        // Passes this as the callback so the messages arrive in handleMessage below.
        mHandler = new BaseHandler<SearchCommodityResultViewDelegate>(this, this);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_SHOW_DOWN_SELECT:
                TitleFilterModel titleFilterModel = (TitleFilterModel) msg.obj;
                showPopWin(titleFilterModel);
                break;
            case MSG_HIDE_DOWN_SELECT:
                break;
            case MSG_SHOW_TO_BIG_IMG_VIEW:
                // arg1 is the list position posted by the adapter.
                mFragment.toBigImg(mCommodityAdapter.getItem(msg.arg1).getBigImgs());
                break;
            case MSG_REFLASH_SUM_VIEW:
                Bundle b = msg.getData();
                // For example individual 2 and editedCount 5 show "2个商品" and "共5件", and btnstatus
                // true enables confirm.
                scv_variety_cb.setText(b.getInt("individual") + "个商品");
                scv_quantity_cb.setText("共" + b.getInt("editedCount") + "件");
                scv_confirm_btv.setEnabled(b.getBoolean("btnstatus"));
                break;
            case MSG_LV_SMOOTH_POSITION:
                    sr_lv.smoothScrollToPosition(msg.arg1);
                break;
            case MSG_TO_COMMODITY_DETAIL:
                mFragment.toCommodityDetailView(mCommodityAdapter.getItem(msg.arg1));
                break;
        }
        return false;
    }

    protected void showPopWin(TitleFilterModel titleFilterModel) {
        // Replaces the sub-filter rows with the chosen title's subtitles.
        mSubFilterAdapter.clearLists();
        mSubFilterAdapter.addItems(titleFilterModel.subTitles);
        mSubFilterAdapter.notifyDataSetChanged();
        // Builds the window once; later an open window is dismissed before it is shown again under
        // the filter bar.
        if (mDropDownPopWindow == null) {
            mDropDownPopWindow = PopWindowBuilder.dropDownWhitePopWindowBuilder(getActivity(), mSubFilterAdapter,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Toggles the picked option, reloads from page 0, resets the check
                            // position and closes the drop-down.
                            mFilterAdapter.toggleSubtitleModel(position);
                             mFragment.filter(0);
                            mFilterAdapter.initCheckPos();
                            dismisPopWin();
                        }
                    });
        } else {
            mDropDownPopWindow.dismiss();
        }
        mDropDownPopWindow.showAsDropDown(sr_result_filter_tbsv);
    }

    protected void dismisPopWin() {
        PopupWindowUtil.dismiss(mDropDownPopWindow);
    }


    @Override
    public void onPullDownRefresh() {
        // After a failed first load, pull-down restarts the whole setup rather than refiltering.
        if(isInitError){
            sr_result_rlv.show(false);
            initDataView();
        }else{
            mFragment.filter(0);
        }
    }

    @Override
    public void onLoadingMore(int page) {
        // The list supplies the page to fetch; pull-down always uses page 0.
        mFragment.filter(page);
    }

    public void setTitle(String title) {
        // A null or empty title falls back to "商品列表".
        String s = TextUtils.isEmpty(title) ? "商品列表" : title;
        sscl_search_text_tv.setText(s);
    }


    public void initDataView() {
        reflashBottomBar();
        // The filter bar stays hidden until reflashFilterView receives the filter list.
        sr_result_filter_tbsv.setVisibility(View.GONE);
        setTitle( mFragment.getBiz().getProduceName());
        mFragment.initProductList();
    }

    public void reflashFilterView(List<TitleFilterModel> list) {
        dismissLoadingDialog();
        sr_result_filter_tbsv.setVisibility(View.VISIBLE);
        mFilterAdapter.setLists(list);
        mFilterAdapter.notifyDataSetChanged();
        // Once filters are set, a pull-down refresh loads the first page.
        sr_lv.pullDownRefresh();
    }

    public void reflashResultView(List<SupplierCommodityModel> list) {
        isInitError = false;
        // An empty or null list shows the empty view instead of the list.
        sr_result_rlv.show(!NullUtils.isEmptyList(list));
        sr_result_rlv.hideHeaderView("ok");
        mCommodityAdapter.setLists(list);
        mCommodityAdapter.notifyDataSetChanged();
    }

    public void reflashLoadMoreResultView(List<SupplierCommodityModel> list) {
        sr_result_rlv.hideFooterView();
        // Appends the next page to the rows already shown.
        mCommodityAdapter.addItems(list);
        mCommodityAdapter.notifyDataSetChanged();
    }

    public void showErrorView() {
        dismissLoadingDialog();
        sr_result_rlv.hideHeaderView();
        sr_result_rlv.showErrorLayout(true);

        // Makes the next pull-down rerun initDataView.
        isInitError =true;
    }

    /***
     * 底部栏的业务
     */
    public void reflashBottomBar() {
        mFragment.getBiz().showTotalValue(scv_variety_cb,scv_quantity_cb);
    }

    public void reflashShopCartTag(int time) {
        sscl_shop_cart.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragment.getBiz().showShopCartTagNum(sscl_shop_cart);
            }
        }, time * 100);
    }

    public void showShopCartTagNum(String num) {
        // num must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        sscl_shop_cart.showNumView(Integer.parseInt(num));
    }

    public void reflashView() {
        mCommodityAdapter.notifyDataSetChanged();
    }

    public void setAddBtnEnabled(boolean enabled) {
        scv_confirm_btv.setEnabled(enabled);
    }

    @Override
    public void cartProductCountCallBack(String count) {
        showShopCartTagNum(count);
    }
}
