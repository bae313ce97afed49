/*
 * Binds a shop title view and a collect (favorite) button to one supplier store identified by
 * shopId. The constructor keeps weak references to the fragment and views, wires their click
 * listeners, and requests the store info at once; the response fills shopInfo, the title text and
 * the collect button state. Tapping the title drops down the store name with a dial button, and
 * tapping the collect button adds or removes the favorite depending on whether it is selected. The
 * retailCollectId inside shopInfo tracks the favorite record between these calls, and a static
 * helper separately opens or closes the user's own store.
 */
package com.daltalia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.ErrorCode;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.OperationHintDialog;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.MyCallback;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.main.MainActivity;
import com.daltalia.model.CollectModel;
import com.daltalia.model.ShopInfo;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.model.SupplierCommodityModel;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class ShopUtil implements View.OnClickListener {
    public static final String TAG = "ShopUtil";
    /**
     * True from onPrepare until onFinish of a store-info request; showPopuwindow reads it so it
     * does not start a second fetch while one is running.
     */
    private boolean isLoad;
    public int shopId;
    /**
     * Taken from the fragment once at construction and held strongly; used for inflating, toasts,
     * dialogs and starting activities.
     */
    private Context context;

    /**
     * Null until the first successful store-info response; its retailCollectId is the favorite
     * record id, positive when favorited and set to "-1" after a removal.
     */
    public ShopInfo shopInfo;

    /**
     * Weak references, so this helper does not keep the fragment or its views alive.
     */
    public WeakReference<BaseFragment> mWeakBaseFragment;
    public WeakReference<TextView> mWeakTitleTv;
    public WeakReference<View> mWeakCollect;

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static final ShopUtil getInstance(BaseFragment baseFragment, TextView nameTextView, View collectView, int shopId) {
        return new ShopUtil(baseFragment, nameTextView, collectView, shopId);
    }

    private ShopUtil(BaseFragment baseFragment, TextView nameTextView, View collectView, int shopId) {
        this.mWeakBaseFragment = new WeakReference<BaseFragment>(baseFragment);
        // baseFragment must be non-null, and it should be attached so that getContext returns a
        // usable context.
        this.context = baseFragment.getContext();
        this.shopId = shopId;
        if (nameTextView != null) {
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached before mWeakTitleTv is assigned, but it only runs
                    // on a later click, when the reference is already set.
                    if (mWeakTitleTv != null && mWeakTitleTv.get() != null) {
                        showPopuwindow();
                    }
                }
            });
            mWeakTitleTv = new WeakReference<TextView>(nameTextView);
        }
        // collectView must be a TextView, because the response handlers cast it in order to set
        // the label.
        if (collectView != null) {
            mWeakCollect = new WeakReference<>(collectView);
            collectView.setClickable(true);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = mWeakCollect.get();
                    // Selected means currently favorited; if the view reference has been cleared,
                    // the click also leads to addCollectShop.
                    if (view != null && view.isSelected()) {
                        delCollectShop();
                    } else
                        addCollectShop();
                }
            });

        }

        // Requested right away so the title and the collect state are filled in without waiting
        // for a tap.
        getShopInfo();
    }

    public void showPopuwindow() {
        // Without the title view there is nothing to anchor the dropdown to.
        if (mWeakTitleTv == null || mWeakTitleTv.get() == null)
            return;
        View rootView = View.inflate(context, R.layout.supplier_store_info_pop, null);
        TextView storeName = rootView.findViewById(R.id.scl_store_name_tv);
        TextView phoneTv = rootView.findViewById(R.id.scl_store_phone_tv);
        TextView callPhoneBtv = rootView.findViewById(R.id.scl_call_ib);

        // If info is not loaded yet, the popup still opens, but the fields keep their layout
        // defaults and the dial button has no listener; a fetch starts unless one is already
        // running.
        if (shopInfo != null) {
            storeName.setText(shopInfo.name);
            phoneTv.setText("联系卖家 : " + shopInfo.username);
            callPhoneBtv.setClickable(true);
            callPhoneBtv.setOnClickListener(this);
        } else if (!isLoad) {
            getShopInfo();
        }
        // measure(0, 0) passes unspecified size specs, so getMeasuredHeight gives the content's
        // natural height for the popup.
        rootView.measure(0, 0);
        PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Drops down directly below the title view at full width.
        popupWindow.showAsDropDown(mWeakTitleTv.get(), 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the dial button in the popup is registered with this listener.
        if (view.getId() == R.id.scl_call_ib) {
            //打电话
            if (shopInfo != null && !TextUtils.isEmpty(shopInfo.username)) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself; the username field is used as the phone number.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopInfo.username)));
            } else {
                // A missing number triggers a refresh, and the user has to tap again once the info
                // arrives.
                getShopInfo();
                ToastUtil.shortToast(context, "正在获取商铺信息, 请稍候再试");
            }
        }
    }

    public void getShopInfo() {

        JsonUtil.request(mWeakBaseFragment.get(), URLS.fetchSupplyStoreInfo,
                SupplierCommodityModel.genFetchSupplyStoreInfo(shopId),
                new DefaultJsonCallback() {
                    @Override
                    public void onPrepare() {
                        isLoad = true;
                    }

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        // When success is false nothing changes and no message is shown.
                        if (jsonObject.getBooleanValue("success")) {
                            shopInfo = JSONObject.parseObject(jsonObject.getJSONObject("obj").toString(), ShopInfo.class);

                            // retailCollectId is parsed as an int, and above zero means favorited;
                            // for example "12" selects the button and shows "已收藏", while "0" or
                            // "-1" clears it and shows "收藏".
                            if (!TextUtils.isEmpty(shopInfo.retailCollectId) && mWeakCollect != null) {
                                TextView view = (TextView) mWeakCollect.get();
                                if (view != null) {
                                    view.setSelected(Integer.valueOf(shopInfo.retailCollectId) > 0);
                                    if (view.isSelected()) {
                                        view.setText("已收藏");
                                    } else
                                        view.setText("收藏");
                                }
                            }

                            // The title is replaced only when the server returned a non-empty
                            // name.
                            if (!TextUtils.isEmpty(shopInfo.name) && mWeakTitleTv != null && mWeakTitleTv.get() != null) {
                                mWeakTitleTv.get().setText(shopInfo.name);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int responseCode, String errMsg) {
                        // No toast once the fragment is gone, because the message string is
                        // resolved through it.
                        if (mWeakBaseFragment == null || mWeakBaseFragment.get() == null)
                            return;
                        ToastUtil.shortToast(context, AppUtils.getString(mWeakBaseFragment.get(), R.string.network_error));
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        // Cleared after success or failure alike, which allows the next fetch.
                        isLoad = false;
                    }
                });
    }

    public void addCollectShop() {
        JsonUtil.request(mWeakBaseFragment.get(), URLS.collectSupplyStore, CollectModel.genAddCollectStore(context, shopId),
                new DefaultJsonCallback() {

                    // Each request callback holds its own dialog, so the delayed dismiss in
                    // onFinish closes the one this request showed.
                    private OperationHintDialog mDialog;

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        // On success the button turns selected, and the new record id from obj is
                        // stored so that a later delete can send it.
                        if (jsonObject.getBoolean("success")) {
                            TextView view = (TextView) mWeakCollect.get();
                            if (view != null) {
                                view.setSelected(true);
                                view.setText("已收藏");
                                mDialog = new OperationHintDialog("收藏商铺成功");
                                // context must be a MainActivity for this cast; onFinish closes
                                // the dialog 2000 ms later.
                                mDialog.show(((MainActivity) context).getSupportFragmentManager(), null);
                            }
                            if (shopInfo != null) {
                                shopInfo.retailCollectId = String.valueOf(jsonObject.getIntValue("obj"));
                            }
                        } else if (!TextUtils.isEmpty(jsonObject.getString("code"))) {
                            // This error code shows a dialog whose confirm button opens
                            // UserPerfectInfoActivity; any other code shows the server message in
                            // a one-button dialog.
                            if (jsonObject.getString("code").equals(ErrorCode.NOT_FOUND_ANY_STORE)) {
                                UserPerfectDialog.getInstance("提示", jsonObject.getString("msg"), "暂不填写", "去填写", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent((FragmentActivity) context, UserPerfectInfoActivity.class);
                                        ((FragmentActivity) context).startActivity(intent);
                                    }
                                }).show(((FragmentActivity) context).getSupportFragmentManager(), context.getClass().getSimpleName());
                            } else {
                                DialogManager.showOneDialog(((FragmentActivity) context),
                                        "提示", jsonObject.getString("msg"), "我知道了", null);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable, int responseCode, String errMsg) {
                        ToastUtil.shortToast(context, context.getString(R.string.network_error));
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        // onFinish runs after both success and failure; the hint dialog, if one
                        // was shown, is closed 2000 ms later through the fragment's handler, and
                        // nothing is posted once the fragment is gone.
                        if (mWeakBaseFragment == null || mWeakBaseFragment.get() == null)
                            return;
                        mWeakBaseFragment.get().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
        );
    }

    public void delCollectShop() {
        // No delete is sent without info or with a negative record id; the info is fetched again
        // and the user is asked to retry. For example "-1" refetches, while "15" goes on to the
        // request.
        if (shopInfo == null || Integer.valueOf(shopInfo.retailCollectId) < 0) {
            getShopInfo();
            ToastUtil.shortToast(context, context.getString(R.string.network_busy));
            return;
        }
        JsonUtil.request(mWeakBaseFragment.get(), URLS.cancelCollectSupplyStore,
                CollectModel.genDeleteCollectStore(shopInfo.retailCollectId),
                new DefaultJsonCallback() {

                    private OperationHintDialog mDialog;

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        if (jsonObject.getBooleanValue("success")) {
                            //提示取消收藏成功
                            mDialog = new OperationHintDialog("取消收藏商铺成功");
                            mDialog.show(((MainActivity) context).getSupportFragmentManager(), null);

                            TextView view = (TextView) mWeakCollect.get();
                            if (view != null) {
                                view.setSelected(false);
                                view.setText("收藏");
                            }
                            // "-1" marks no favorite, so another delete tap stops at the check
                            // above until fresh info arrives.
                            shopInfo.retailCollectId = "-1";
                        } else {
                            ToastUtil.shortToast(context, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int responseCode, String errMsg) {
                        ToastUtil.shortToast(context, context.getString(R.string.network_error));//删除商铺收藏失败
                    }

                    @Override
                    public void onFinish(int responseCode) {
                        if (mWeakBaseFragment == null || mWeakBaseFragment.get() == null)
                            return;
                        mWeakBaseFragment.get().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
        );
    }

    /**
     * Static and independent of any instance; the request body is built from the fragment's
     * activity and the wanted open state.
     */
    public static void openOrCloseShop(final BaseFragment fragment, final boolean isOpen, final MyCallback<Boolean> callback) {
        JsonUtil.request(fragment, URLS.openOrCloseStore,
                StoreInfoModel.genOpenOrCloseStore(fragment.getActivity(), isOpen),
                new DefaultJsonCallback() {

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        if (jsonObject.getBooleanValue("success")) {
                            // Only after the server confirms, saves "0" for isOpen true and "1"
                            // for false under the key "isOpen".
                            ConfigUtils.putString(fragment.getActivity(), "isOpen", isOpen ? "0" : "1");
                            if (callback != null) callback.call(true);
                        } else if (callback != null) callback.call(false);
                    }

                    // A network failure only shows a toast; the callback is not called on this
                    // path.
                    @Override
                    public void onFailure(Throwable throwable, int responseCode, String errMsg) {
                        ToastUtil.shortToast(fragment.getActivity(), AppUtils.getString(fragment, R.string.network_error));
                    }
                }
        );
    }

    @Override
    public String toString() {
        // Renders this object with fastjson's JSON.toJSONString.
        return JSON.toJSONString(this);
    }
}
