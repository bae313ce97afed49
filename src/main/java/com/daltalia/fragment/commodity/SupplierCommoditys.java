/*
 * Shows one supplier's store: a header filled from a shop-info request (name, open or closed
 * status, phone, booking entry), a view pager of commodity lists kept in step with a radio group,
 * a cart badge fed by a cart-count request, a "more" menu popup with call and share actions, and a
 * share popup. The factory stores shop name, id and type, initData rebuilds views and listeners
 * each time the view is created, and onStart refetches shop info. Opening the booking screen sets
 * isMyReactActivity; a matching order broadcast then sets isOrderPlaced, and onResume acts on it
 * by popping the back stack. onDestroyView passes the creator's callback to AppUtils.updata unless
 * isBackUpdata is set.
 */
package com.daltalia.fragment.commodity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.adapter.HomePagerAdapter;
import com.daltalia.base.BaseSupplierCommodity;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.ShoppingCart;
import com.daltalia.fragment.shoppingcard.PlaceOrderResult;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.SupplierCommoditysTipChangeListener;
import com.daltalia.main.MyReactActivity;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.model.CommoditysEvent;
import com.daltalia.model.ShopInfo;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ShopUtil;
import com.daltalia.utils.UMShareUtil;
import com.daltalia.view.TagIconView;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商商品
 */
@SuppressLint("ValidFragment")
public class SupplierCommoditys extends UmengBaseFragment implements View.OnClickListener,
        OnBackUpdatData, RadioGroup.OnCheckedChangeListener, SupplierCommoditysTipChangeListener,
        ViewPager.OnPageChangeListener {
    /**
     * 共通参数
     */
    private CommodityType mType;
    /**
     * Sent with the shop-info request and passed to the collect button helper and to the commodity
     * page.
     */
    private int mShopId;
    private String mShopName;

    private AllBaseFragmemtActivity mMainActivity;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private TagIconView mShopcart;
    private MyAdapte mAdapte;

    /**
     * 返回时的更新回调
     */
    private OnBackUpdatData mOnBackUpdatData;
    /**
     * Weak references, so a listener added here is not kept alive by this fragment; the list is
     * recreated in initData, which drops listeners added before a view rebuild.
     */
    private List<WeakReference<OnBackUpdatData>> mBackUpdataData;
    /**
     * When true, back() skips the update callback; it starts false.
     */
    private boolean isBackUpdata;
    private Button more_btn;

    /**
     * mPopupWindow is the "more" menu and mSharePopWindow the share sheet; each is rebuilt every
     * time it is opened, so these hold only the latest one.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mSharePopWindow;
    private TextView mTv_wechat_btn;
    private TextView mTv_friends_circle_icon;
    private TextView mTv_link_btn;
    private TextView mTv_cancel;
    /**
     * Taken from shopInfo.username and used for the dial action; it keeps its old value when a
     * response has an empty username.
     */
    private String phone;
    private View parent;
    private RelativeLayout rl_title;
    private String storeName;
    ClipData mClip;
    ClipboardManager mClipboard;
    /**
     * Set from the last successful shop-info response and used in share and copy links; it is 0
     * until then.
     */
    private int supplyStoreId;
    /**
     * Built once in initData and reused for every booking click, which overwrites its
     * supplyStoreId extra.
     */
    private Intent H5intent;
    private FrameLayout mFl_guide_page;
    private ViewPager mVp_guide_page;
    private int[] imageIdArray;
    private ArrayList<View> viewList;
    /**
     * Index of the guide page now shown, updated by onPageSelected and read by the guide touch
     * listener to detect the last page.
     */
    private int mPosition = 0;

    /**
     * Shop name, id and type are also kept in the arguments, so a fragment recreated by the system
     * (through the public no-arg constructor) shows the same shop; the back-update callback is lost.
     */
    private SupplierCommoditys(String shopname, int shopid, CommodityType type, OnBackUpdatData backUpdatData) {
        this.mType = type;
        this.mShopId = shopid;
        this.mShopName = shopname;
        this.mOnBackUpdatData = backUpdatData;
        Bundle args = new Bundle();
        args.putString("shopName", shopname);
        args.putInt("shopId", shopid);
        args.putSerializable("type", type);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; initData then fills the fields from the
     * arguments.
     */
    public SupplierCommoditys() {
    }

    public static final BaseFragment getInstance(String shopname, int shopid, CommodityType type,
                                                 OnBackUpdatData backUpdatData) {
        return new SupplierCommoditys(shopname, shopid, type, backUpdatData);
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.supplier_commodity_layouts, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // mType is null only when the no-arg constructor was used, so fields set by the factory
        // are never overwritten here.
        if (mType == null && getArguments() != null) {
            mShopName = getArguments().getString("shopName");
            mShopId = getArguments().getInt("shopId");
            mType = (CommodityType) getArguments().getSerializable("type");
        }
        // The host activity must be an AllBaseFragmemtActivity, or this cast throws.
        mMainActivity = (AllBaseFragmemtActivity) activity;
        H5intent = new Intent(mMainActivity,MyReactActivity.class);
        mFl_guide_page = findView(R.id.fl_guide_page);
        mVp_guide_page = findView(R.id.vp_guide_page);

        // Registered against the activity once per fragment (initData runs again whenever the view
        // is rebuilt, e.g. back from the cart), so it must be unregistered in onDestroy; if both do
        // not run, the receiver leaks or unregisterReceiver throws.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.MyReactActivity");
            receiver = new Receiver();
            getActivity().registerReceiver(receiver,filter);
        }

        // A new list on each view build, so listeners registered on an earlier view are gone.
        mBackUpdataData = new ArrayList<>();
        rl_title = findView(R.id.rl_title);
        mShopcart = findView(R.id.scl_shop_cart_ib);
        mViewPager = findView(R.id.scl_view_pager_vp);
        mRadioGroup = findView(R.id.scl_radio_group_rg);
        more_btn = findView(R.id.more_btn);
        more_btn.setOnClickListener(this);
        mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The child fragment manager keeps the pages nested inside this fragment.
        mAdapte = new MyAdapte(getChildFragmentManager());
        mViewPager.setAdapter(mAdapte);

        // Binds the collect button to this shop id; no reference to the helper is kept here.
        ShopUtil.getInstance(this, null, findView(R.id.scl_collect_ib), mShopId);

        // OPENING_MARKET selects page 0 and radio child 0; any other type selects page 1 and radio
        // child 2, matching the position << 1 mapping in mPageListener.
        mViewPager.setCurrentItem(mType == CommodityType.OPENING_MARKET ? 0 : 1);
        reflashShopCart();
        ((RadioButton) mRadioGroup.getChildAt(mType == CommodityType.OPENING_MARKET ? 0 : 2))
                .setChecked(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning from the cart or booking screen
        // refreshes the header.
        getShopInfo();
    }

    /**
     * Builds a full-screen guide from the given image resources; isShow true keeps the overlay
     * hidden, and type picks which ConfigUtils flag is written when the user finishes.
     */
    private void initViewPager(final int[] imageIdArray, boolean isShow, final String type) {
        mPosition = 0;
        if(isShow){
         mFl_guide_page.setVisibility(View.GONE);
        }else{
         mFl_guide_page.setVisibility(View.VISIBLE);
        }
        /*
         * 将图片装载到数组中
         */
        viewList = new ArrayList<View>();
        // One shared params object, so every image fills the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int len = imageIdArray.length;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(imageIdArray[i]);
            viewList.add(imageView);
        }

        /*
         * 设置Adapter
         */
        mVp_guide_page.setAdapter(new HomePagerAdapter(viewList));
        /*
         * 设置监听，记录当前页
         */
        mVp_guide_page.setOnPageChangeListener(this);
        mVp_guide_page.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the last page closes the guide, e.g. with three images only while
                // mPosition is 2; returning false leaves the touch to the pager, so swiping still
                // works.
                if (mPosition == imageIdArray.length - 1) {
                    mFl_guide_page.setVisibility(View.GONE);
                    // Type "1" stores "isSupplierCommoditys"; any other type stores
                    // "isSupplierCommoditysShow" and also opens the "more" menu.
                    if("1".equals(type)){
                        ConfigUtils.putBoolean(SupplierCommoditys.this.getActivity(), "isSupplierCommoditys", true);
                    }else{
                        ConfigUtils.putBoolean(SupplierCommoditys.this.getActivity(), "isSupplierCommoditysShow", true);
                        showPopupWindow();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * isMyReactActivity marks that the booking screen was opened from here, and isOrderPlaced
     * records that an order finished there; onDestroy resets both.
     */
    public boolean isMyReactActivity = false;
    public boolean isOrderPlaced = false;
    Receiver receiver ;
    @Override
    public void onResume() {
        // After an order is placed, everything down to and including the first back-stack entry is
        // popped, removing this fragment as well; getBackStackEntryAt(0) throws if the back stack
        // is empty.
        if (isOrderPlaced){
            FragmentUtil.printBackStack(mMainActivity);
            FragmentManager.BackStackEntry backStackEntry = mMainActivity.getSupportFragmentManager().getBackStackEntryAt(0);
            mMainActivity.getSupportFragmentManager().popBackStack(backStackEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isMyReactActivity = false;
        isOrderPlaced = false;
        // Pairs with the registration in initData, which a re-created fragment kept in the back
        // stack may never have run. getActivity() is null if the fragment is already detached,
        // and this call would then throw.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras returns null for an intent without extras, and the next line would then
            // throw.
            Bundle b = intent.getExtras();
            String name=b.getString("name");

            // The broadcast counts only if it names PlaceOrderResult and the booking screen was
            // opened from this fragment; the flag it sets is handled in onResume when the user
            // comes back.
            if (PlaceOrderResult.NAME.equals(name) && isMyReactActivity){
                RNtoAndroid.RNTOANDROID = false;
                isOrderPlaced = true;
            }

        }
    }

    /**
     * 获取店铺信息
     */
    public void getShopInfo() {
        // The response carries a success flag and an "obj" object that is parsed into ShopInfo;
        // nothing in the header changes when success is false.
        JsonUtil.request(this, URLS.fetchSupplyStoreInfo,
                SupplierCommodityModel.genFetchSupplyStoreInfo(mShopId),
                new BufferDialogJsonCallback(getActivity(), true) {
                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        boolean success = jsonObject.getBooleanValue("success");
                        if (success) {
                            final ShopInfo shopInfo = JSONObject.parseObject(jsonObject.getJSONObject("obj").toString(), ShopInfo.class);

                            // Subscribers to CommoditysEvent receive the raw open value, so list
                            // pages can react to the store's status.
                            if (shopInfo != null) {
                                supplyStoreId = shopInfo.supplyStoreId;
                                //发送店铺营业状态通知
                                EventBus.getDefault().post(new CommoditysEvent(shopInfo.open));
                            }

                            if (!TextUtils.isEmpty(shopInfo.name)) {
                                storeName = shopInfo.name;
                                ((TextView) findView(R.id.scl_store_name_tv)).setText(shopInfo.name);
                            }
                            if (!TextUtils.isEmpty(shopInfo.open)) {
                                // "1" shows a green open label; any other non-empty value shows a
                                // gray closed label; an empty value leaves the label unchanged.
                                if("1".equals(shopInfo.open)){
                                    ((TextView) findView(R.id.scl_store_status_tv)).setBackgroundResource(R.color.text_green_30c261);
                                    ((TextView) findView(R.id.scl_store_status_tv)).setText("营业中");
                                }else{

                                    ((TextView) findView(R.id.scl_store_status_tv)).setBackgroundResource(R.color.gray);
                                    ((TextView) findView(R.id.scl_store_status_tv)).setText("已关店");
                                }

                            }
                            // The booking entry appears only when both book and open are "1".
                            if("1".equals(shopInfo.book)&& "1".equals(shopInfo.open)){
                                findView(R.id.rl_bargain).setVisibility(View.VISIBLE);
                            }else{
                                findView(R.id.rl_bargain).setVisibility(View.GONE);

                            }
                            // A new listener is set on every response, so a click always sees the
                            // newest shopInfo; it sets isMyReactActivity before starting the
                            // booking screen so the order broadcast is accepted, and passes the id
                            // as text, e.g. 42 becomes "42".
                            findView(R.id.rl_bargain).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("1".equals(shopInfo.open)){
                                        isMyReactActivity = true;
                                        H5intent.putExtra("supplyStoreId",String.valueOf(shopInfo.supplyStoreId)!=null?String.valueOf(shopInfo.supplyStoreId):"");
                                        SupplierCommoditys.this.getActivity().startActivity(H5intent);
                                    }
                                }
                            });
                            if (!TextUtils.isEmpty(shopInfo.username)) {
                                ((TextView) findView(R.id.scl_store_phone_tv)).setText("联系电话：" + shopInfo.username);
                                phone = shopInfo.username;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        // Any transport failure only shows the network error toast; the header
                        // keeps its earlier values.
                        ToastUtil.shortToast(SupplierCommoditys.this.getContext(),
                                AppUtils.getString(SupplierCommoditys.this, R.string.network_error));
                    }
                });
    }


    @Override
    public void initListener(View... view) {
        findView(R.id.scl_back_btn).setOnClickListener(this);
        mShopcart.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // mPageListener keeps the radio group, cart badge and header in step when the user swipes
        // pages.
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    /**
     * All callbacks are empty, so share success, failure and cancellation give no feedback here.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public void onClick(View v) {
        // One handler serves the header buttons, both menu items and all four share buttons, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.tv_wechat_btn:
                // The shared link is storeImgUrl followed by "supplyStoreId=" and the id, e.g. id
                // 42 gives storeImgUrl + "supplyStoreId=42"; before shop info loads the id is 0.
                UMShareUtil.shareStoreUMWeb(getActivity(), R.drawable.app_logo, URLS.storeImgUrl + "supplyStoreId=" + supplyStoreId, storeName, "示例科技", SHARE_MEDIA.WEIXIN, shareListener);
                mSharePopWindow.dismiss();

                break;
            case R.id.tv_friends_circle_icon:
                UMShareUtil.shareStoreUMWeb(getActivity(), R.drawable.app_logo, URLS.storeImgUrl + "supplyStoreId=" + supplyStoreId, storeName, "示例科技", SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_link_btn:
                // The same link as the share buttons, copied as plain text.
                String tvContent = URLS.storeImgUrl + "supplyStoreId=" + supplyStoreId;
                mClip = ClipData.newPlainText("text", tvContent);
                mClipboard.setPrimaryClip(mClip);
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_cancel:
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_call_seller:
                // ACTION_DIAL only opens the dialer with the number filled in; the menu closes
                // whether or not a phone is known.
                if (!TextUtils.isEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                mPopupWindow.dismiss();
                break;
            // The share sheet is built before the menu closes, so both exist for a moment.
            case R.id.tv_share:
                initSharePop();
                mPopupWindow.dismiss();
                break;
            case R.id.scl_back_btn:
                AppUtils.popBackStack(mMainActivity);
                break;
            case R.id.scl_shop_cart_ib:
                // The cart gets the current mType and this fragment, which it can use for back
                // updates.
                FragmentUtil.replace((AllBaseFragmemtActivity) activity, this, new ShoppingCart(mType, this), true, TAG);
                break;
            case R.id.more_btn:
                // The request is asynchronous, so the menu opens at once and the header refreshes
                // when the reply arrives.
                getShopInfo();
                showPopupWindow();
                break;
        }

    }

    /**
     * 分享弹出层
     */
    private void initSharePop() {
        parent = getActivity().getWindow().getDecorView();
        View popView = View.inflate(getActivity(), R.layout.share_pop_layout, null);
        mTv_wechat_btn = (TextView) popView.findViewById(R.id.tv_wechat_btn);
        mTv_friends_circle_icon = (TextView) popView.findViewById(R.id.tv_friends_circle_icon);
        mTv_link_btn = (TextView) popView.findViewById(R.id.tv_link_btn);
        mTv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        // Dims the whole activity window while the share sheet is open; the dismiss listener below
        // restores full opacity.
        backgroundAlpha(0.7f);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Full screen width and content height; the background drawable is a translucent black.
        mSharePopWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        mSharePopWindow.setBackgroundDrawable(dw);
        mSharePopWindow.setFocusable(true);// 获取焦点
        mSharePopWindow.setTouchable(true); // 设置PopupWindow可触摸
        mSharePopWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

        mTv_wechat_btn.setOnClickListener(this);
        mTv_friends_circle_icon.setOnClickListener(this);
        mTv_link_btn.setOnClickListener(this);
        mTv_cancel.setOnClickListener(this);

        // 将绘制好的布局显示
        mSharePopWindow.showAtLocation(findView(R.id.more_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * 显示popWindow窗体
     */
    private void showPopupWindow() {
        // Created fresh on each call, so mPopupWindow always points to the newest menu.
        mPopupWindow = new PopupWindow(getActivity());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.store_detil_pop_layout, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setOutsideTouchable(false);// 设置PopupWindow外部区域是否可触摸
        mPopupWindow.setFocusable(true);// 获取焦点
        TextView tv_call_seller = (TextView) contentView.findViewById(R.id.tv_call_seller);
        TextView tv_share = (TextView) contentView.findViewById(R.id.tv_share);

        tv_call_seller.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        // getWidth returns the value set above, WRAP_CONTENT (-2), so the x offset is the title
        // width plus 2, e.g. 1080 gives 1082, aiming the menu at the title's right edge.
        mPopupWindow.showAsDropDown(rl_title, rl_title.getWidth() - mPopupWindow.getWidth(), 0);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The open button selects page 0 and OPENING_MARKET; any other id selects page 1 and
        // RESERVATION.
        if (checkedId == R.id.scl_open_rb) {
            // 营业
            mViewPager.setCurrentItem(0);
            mType = CommodityType.OPENING_MARKET;
        } else {
            // 预订
            mViewPager.setCurrentItem(1);
            mType = CommodityType.RESERVATION;
        }
        // The cart count is refetched after the type switch.
        reflashShopCart();
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position << 1)).setChecked(true);

            reflashShopCart();
            getShopInfo();
        }
    };

    /***
     * 刷新购物车数量
     */
    public final void reflashShopCart() {
        // This fragment is passed as the request owner and as the source of the toast context.
        getCartProductCount(this);
    }

    public void addOnBackUpdataDataListener(OnBackUpdatData backUpdatData) {
        // Only a weak reference is kept, so the caller must hold its own strong reference for the
        // listener to stay registered.
        mBackUpdataData.add(new WeakReference<>(backUpdatData));
    }

    @Override
    public void updata(Object... obj) {
        // Passes the arguments on to every listener still alive; cleared references are skipped
        // but stay in the list.
        if (mBackUpdataData != null && mBackUpdataData.size() > 0) {
            for (int i = 0; i < mBackUpdataData.size(); i++) {
                WeakReference<OnBackUpdatData> weakReference = mBackUpdataData.get(i);
                if (weakReference != null) {
                    OnBackUpdatData backUpdatData = weakReference.get();
                    if (backUpdatData != null)
                        backUpdatData.updata(obj);
                }
            }
        }

    }

    @Override
    public void onBackmanage(String isUpdata) {
    }


    public TagIconView getShopcart() {
        return mShopcart;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tearing down the view also runs back(), which hands the creation callback to
        // AppUtils.updata; after recreation that callback is null.
        back();
    }

    private class MyAdapte extends FragmentPagerAdapter {


        public MyAdapte(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position returns the opening-market list for this shop, and getCount reports a
            // single page.
            return BaseSupplierCommodity.getOpening(SupplierCommoditys.this, mShopId);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public final void back() {
        // Skipped only while isBackUpdata is true.
        if (!isBackUpdata)
            AppUtils.updata(mOnBackUpdatData);
    }

    public void getCartProductCount(final BaseFragment fragment) {
        JsonUtil.request(fragment, URLS.getCartProductCount, "",
                new DefaultJsonCallback() {
                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        // On success "obj" holds the count as text, e.g. "3" shows 3 on the badge;
                        // text that is not a number makes parseInt throw. Otherwise the server
                        // message is toasted.
                        if (jsonObject.getBoolean("success")) {
                            String obj = jsonObject.getString("obj");
                            mShopcart.showNumView(Integer.parseInt(obj));

                        } else {
                            ToastUtil.shortToast(fragment.getActivity(), jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode, String msg) {
                        ToastUtil.shortToast(fragment.getContext(),
                                AppUtils.getString(fragment, R.string.network_error));
                    }

                });

    }

    @Override
    public void TipChangeListener(String obj) {
        // Pages report a new cart count as text, parsed the same way as in getCartProductCount.
        mShopcart.showNumView(Integer.parseInt(obj));
    }
}
