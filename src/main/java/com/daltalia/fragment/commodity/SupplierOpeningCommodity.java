/*
 * Lists one shop's open commodities in a refreshable list and sends the chosen ones to the server
 * cart. The base class drives loading and paging. This subclass supplies the URL, a request body
 * built from the shop id and the decoder's current page, the decoder, the item binder and the
 * empty message. EventBus events show or hide the cart bar and enable or disable the confirm
 * button; the subscription starts in initData and ends in onDestroy. After a successful add, the
 * cart count is fetched and handed to the parent SupplierCommoditys.
 */
package com.daltalia.fragment.commodity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseSupplierCommodity;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.impl.OpenCommodityItemDataImpl;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.model.BtnStatusEvent;
import com.daltalia.model.CommoditysEvent;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.other.BaseCommodityListDateDecoreta;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.OpenCommodityUtil;
import com.daltalia.view.RefreshListView;
import com.daltalia.view.TagIconView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.base.BaseFragment;
import com.cynovio.json.Tasker;
import com.cynovio.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开放商品的控制层
 * {@link BaseSupplierCommodity}
 */
@SuppressLint("ValidFragment")
public class SupplierOpeningCommodity extends BaseSupplierCommodity {
    private TagIconView mTagIconView;
    private String mEmptyMsg = "暂时没有商品";
    private int mShopid;
    /**
     * Static, so it is shared by every instance; it holds the last open flag received in
     * userEventBus.
     */
    public static String mOpen;

    /**
     * The shop id is also kept in the arguments, so a fragment recreated by the system (through
     * the public no-arg constructor) lists the same shop; the tag view is lost, and the parent is
     * then taken from getParentFragment().
     */
    public SupplierOpeningCommodity(int shopid, TagIconView tagIconView,SupplierCommoditys supplierCommoditys) {
        this.mShopid = shopid;
        mTagIconView = tagIconView;
        this.supplierCommoditys = supplierCommoditys;
        Bundle args = new Bundle();
        args.putInt("shopId", shopid);
        setArguments(args);
    }

    public SupplierOpeningCommodity() {
    }

    /**
     * Receives the cart count in getCartProductCount; after a system recreation it stays null
     * until initData takes it from getParentFragment().
     */
    private SupplierCommoditys supplierCommoditys;

    public static BaseSupplierCommodity getInstance(int shopid, TagIconView tagIconView,SupplierCommoditys supplierCommoditys) {
        return new SupplierOpeningCommodity(shopid, tagIconView,supplierCommoditys);
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.supplier_opening_commodity_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // A null parent means the no-arg constructor was used, so state is rebuilt here before
        // super.initData runs. The cast throws ClassCastException if the parent fragment is not a
        // SupplierCommoditys.
        if (supplierCommoditys == null && getArguments() != null) {
            mShopid = getArguments().getInt("shopId");
            supplierCommoditys = (SupplierCommoditys) getParentFragment();
        }
        super.initData(savedInstanceState, view);
        // The guard is needed because EventBus throws if the same subscriber registers twice, and
        // initData can run again for one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shows the current variety and quantity totals once the views exist; updata repeats this
        // after each change.
        OpenCommodityUtil.setSum(mVarietyTv, mQuantityTv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(CommoditysEvent event) {
        mOpen = event.getOpen();
        // Only "0" hides the cart bar; any other value, including null, shows it.
        if ("0".equals(event.getOpen())) {
            findView(R.id.shop_cart_bar_ll).setVisibility(View.GONE);
        } else {
            findView(R.id.shop_cart_bar_ll).setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 监听事件总线,更新 加入购物车 按钮状态。
    public void addCarBtnEventBus(BtnStatusEvent event) {
        findView(R.id.scv_confirm_btv).setEnabled(event.status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(SupplierOpeningCommodity.this);
    }

    @Override
    public final String genRequestData() {
        return genOpeningJSON();
    }

    @Override
    protected final String getEmptyMsg() {
        return mEmptyMsg;
    }

    @Override
    protected final int getRefreshLayoutId() {
        return R.id.socl_open_comm_lv;
    }

    @Override
    protected final int getShopId() {
        return mShopid;
    }

    @Override
    protected final long getDelayMillis() {
        return 220;
    }

    @Override
    protected final String requestURL() {
        return URLS.supplyProductList;
    }

    @Override
    protected DefaultAdapter.Callback<SupplierCommodityModel> getOnSetItemData() {
        // The binder gets the two total views, so taps on an item can refresh the sums;
        // scli_item_click_btv is the id of the clickable view inside each row.
        return new OpenCommodityItemDataImpl(this, mVarietyTv, mQuantityTv, R.id.scli_item_click_btv,1);
    }

    /**
     * Each request carries the page number that mDecodeCommodity currently holds, so the paging
     * state lives in the decoder, not here.
     */
    public String genOpeningJSON() {
        final String json = Tasker.jsonToString(SupplierCommodityModel.genSupplyStoreProductList(mShopid, true, mDecodeCommodity.page));
        return json;
    }

    @Override
    protected void addShopCart() {
        // A null or empty list sends nothing and shows no message.
        if (getDatas() != null && getDatas().size() > 0) {
            //将加入购物车的数据发到服务器，让服务器保存
            addSupplierShopCart(this, true);
        }
    }

    @Override
    protected final BaseCommodityListDateDecoreta getDataDecode(Activity activity, RefreshListView refreshListView, List<SupplierCommodityModel> totalDatas, DefaultAdapter<SupplierCommodityModel> adapter) {
        return BaseCommodityListDateDecoreta.getOpening(this, refreshListView, totalDatas, adapter);
    }

    @Override
    public void updata(Object... obj) {
        mAdapter.notifyDataSetChanged();
        OpenCommodityUtil.setSum(mVarietyTv, mQuantityTv);
    }

    @Override
    public void onBackmanage(String obj) {
    }

    public void addSupplierShopCart(final BaseFragment  fragment, final boolean isShowToast){
        // An empty opening cart never reaches the server; the toast appears only when isShowToast
        // is true.
        if (AbsShopCartManager.getOpening().getAllSupplierCount() <= 0) {//购物车为空，返回
            if (isShowToast)
                ToastUtil.longToast(fragment.getContext(), AppUtils.getString(fragment, R.string.not_add_commodity_to_shop_cart));
        } else {
            // The request body is built from the opening cart manager and the host activity, which
            // must be an AllBaseFragmemtActivity or the cast throws.
            JsonUtil.request(fragment, URLS.addProductToCart,
                         AbsShopCartManager.getOpening().genAddProdoCartJson((AllBaseFragmemtActivity) fragment.getActivity()),
                            new DefaultJsonCallback() {
                                @Override
                                public void onFailure(Throwable t, int code,
                                                      String msg) {
                                    ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
                                }

                                @Override
                                public void onSucceed(JSONObject enerity, int code, byte reason) {
                                    // With isShowToast false, a reply is ignored: no count refresh
                                    // and no error dialog.
                                    if (isShowToast){
                                        // A missing or empty "code" counts as success: the
                                        // server's msg is toasted and the cart count is reloaded.
                                        if (TextUtils.isEmpty(enerity.getString("code"))) {
                                            ToastUtil.shortToast(fragment.getContext(), enerity.getString("msg"));
                                            getCartProductCount(fragment);
                                        }else {
                                            // NOT_FOUND_ANY_STORE opens a dialog that can start
                                            // UserPerfectInfoActivity; any other code gets a plain
                                            // one-button dialog showing msg.
                                            if ("NOT_FOUND_ANY_STORE".equals(enerity.getString("code"))) {//用户信息不全提示去填写信息
                                               UserPerfectDialog.getInstance("提示", enerity.getString("msg"), "暂不填写", "去填写", new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {//打开用户信息补全页面
                                                       Intent toperfect=new Intent(fragment.getActivity(), UserPerfectInfoActivity.class);
                                                       fragment.getActivity().startActivity(toperfect);
                                                   }
                                               }).show(fragment.getActivity().getSupportFragmentManager(),fragment.getActivity().getClass().getSimpleName());
                                            }else {
                                                DialogManager.showOneDialog(fragment.getActivity(), "提示", enerity.getString("msg"), "知道了", null);
                                            }
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Sends an empty body; on success the "obj" string goes to the parent's TipChangeListener, and
     * on failure msg is toasted.
     */
    public void getCartProductCount(final BaseFragment fragment){
        JsonUtil.request(fragment, URLS.getCartProductCount, "", new DefaultJsonCallback() {
            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
            }

            @Override
            public void onSucceed(JSONObject enerity, int code, byte reason) {
                if (enerity.getBoolean("success")) {
                    String obj=enerity.getString("obj");
                    supplierCommoditys.TipChangeListener(obj);
                } else {
                    ToastUtil.shortToast(fragment.getActivity(), enerity.getString("msg"));

                }

            }
        });
    }

}
