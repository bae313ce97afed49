/*
 * Hosts the app's bottom tab bar: a RadioGroup whose checked button decides which fragment
 * FragmentUtil.replaceOpenAnim shows, plus a full-screen ViewPager guide overlay that can cover
 * it. Setting up the data requests the store profile, whose first record saveStoreInfo writes to
 * ConfigUtils and UserDataUtils on a background task, and asks AbsShopCartManager for the cart
 * count. The public static flags can be set from outside: onResume reads them to jump to the cart
 * or sign tab, and onPause clears them. The guide tracks its selected page in mPosition, so a
 * touch on the last page can dismiss it and record that it was seen.
 */
package com.daltalia.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.adapter.HomePagerAdapter;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.ClassifyFindCommoditys;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnTabVisibility;
import com.daltalia.model.StoreInfoModel;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.json.TaskerExecutor;
import com.cynovio.utils.ConfigUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnTabVisibility,
        View.OnTouchListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "HomeFragment";

    public static final int HOME_STOCK = 0;

    public static final int CLASSIFY_FIND_COMMODITYS = 1;

    public static final int SHOPPING_CART = 2;

    public static final int SIGN_FRAGMENT = 3;

    public static final int MINE = 4;

    /**
     * Index of the radio button checked first; the constructor keeps it within HOME_STOCK..MINE,
     * that is 0..4.
     */
    private int mCurrentlyPage = 0;

    private RadioGroup mRadioGroup;

    private ArrayList<View> viewList;

    private int[] imageIdArray;

    /**
     * Guide images for the mine tab, filled in initData.
     */
    int[] mineArray;

    private ViewPager mVp_guide_page;

    private FrameLayout mFl_guide_page;

    /**
     * Page last selected in the guide ViewPager, set by onPageSelected and compared with the last
     * image index in onTouch.
     */
    private int mPosition = 0;

    /**
     * Chooses which guide flag onTouch saves: "home" by default, switched to "mine" once the
     * personal tab is checked and never switched back in this class.
     */
    private String isName = "home";

    /**
     * When true at onResume the cart tab is checked; it is tested before
     * HOMEFRAGMENT_SIGN_FRAGMENT, so it wins if both are set.
     */
    public static boolean HOMEFRAGMENT_SHOPPING_CART = false;

    public static boolean HOMEFRAGMENT_SIGN_FRAGMENT = false;

    /**
     * Set when the cart tab is chosen from this tab bar; nothing here resets it.
     */
    public static boolean isHomeToCar = false;

    private String h5ShopCartValue;

    public HomeFragment() {
    }

    /**
     * fragment 默认页面
     *
     * @param currentlyPage mCurrentlyPage
     */
    public HomeFragment(int currentlyPage) {
        // Out-of-range values are clamped, e.g. 7 becomes MINE (4) and -1 becomes HOME_STOCK (0),
        // so the getChildAt call in initListener gets an index in the tab range.
        if (currentlyPage < HOME_STOCK) {
            mCurrentlyPage = HOME_STOCK;
        } else if (currentlyPage > MINE) {
            mCurrentlyPage = MINE;
        } else {
            this.mCurrentlyPage = currentlyPage;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not resolved against a
        // container.
        return inflater.inflate(R.layout.home_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The store info result arrives later through the DefaultJsonCallback in getStoreInfo, not
        // before the views below are set up.
        getStoreInfo(getActivity());
        AbsShopCartManager.getCartProductCount(this);

        mRadioGroup = findView(R.id.home_radio_group_rg);
        mRadioGroup.setVisibility(View.VISIBLE);

        mFl_guide_page = findView(R.id.fl_guide_page);
        // The guide overlay starts hidden; only initViewPager shows it.
        mFl_guide_page.setVisibility(View.GONE);

        int[] homeArray = {R.drawable.main_guide};
        mineArray = new int[]{R.drawable.mine_guide_one, R.drawable.mine_guide_two};
    }

    @Override
    public void onResume() {
        // Checking a button fires onCheckedChanged, which swaps in that tab's fragment; these
        // flags are cleared again in onPause, so they act for one resume only.
        if (HOMEFRAGMENT_SHOPPING_CART) {
            ((RadioButton) mRadioGroup.getChildAt(SHOPPING_CART)).setChecked(true);
        } else if (HOMEFRAGMENT_SIGN_FRAGMENT) {
            ((RadioButton) mRadioGroup.getChildAt(SIGN_FRAGMENT)).setChecked(true);
        }

        super.onResume();
    }

    @Override
    public void initListener(View... view) {
        // The listener is registered before the start tab is checked, so that check runs
        // onCheckedChanged and loads the first tab's fragment.
        mRadioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) mRadioGroup.getChildAt(mCurrentlyPage)).setChecked(true);
    }

    /**
     * 引导页
     */
    private void initViewPager(int[] pageArray, String notesName) {
        mPosition = 0;
        mFl_guide_page = findView(R.id.fl_guide_page);
        mVp_guide_page = findView(R.id.vp_guide_page);
        mRadioGroup.setVisibility(View.GONE);
        mFl_guide_page.setVisibility(View.VISIBLE);
        // If the flag under notesName is already true the guide was dismissed before, so the
        // overlay is hidden again and the tab bar restored, though the pager is still built.
        if (ConfigUtils.getBoolean(getActivity(), notesName, false)) {
            mFl_guide_page.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.VISIBLE);
        }

        // The given array is used as is; the loop makes one full-screen ImageView per drawable id,
        // e.g. two views for mineArray.
        imageIdArray = new int[0];
        imageIdArray = pageArray;
        viewList = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0, len = imageIdArray.length; i < len; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(mParams);
            imageView.setBackgroundResource(imageIdArray[i]);
            viewList.add(imageView);
        }
        // This fragment listens to the pager so onPageSelected can update mPosition and onTouch
        // can close the guide.
        mVp_guide_page.setAdapter(new HomePagerAdapter(viewList));
        mVp_guide_page.setOnPageChangeListener(this);
        mVp_guide_page.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch while the last page is selected dismisses the overlay: with the two mine
        // images that is mPosition 1; the saved key depends on isName.
        if ("home".equals(isName)) {
            if (mPosition == imageIdArray.length - 1) {
                mFl_guide_page.setVisibility(View.GONE);
                ConfigUtils.putBoolean(getActivity(), "isOpenHomeGuide", true);
                mRadioGroup.setVisibility(View.VISIBLE);
            }
        } else if ("mine".equals(isName)) {
            if (mPosition == imageIdArray.length - 1) {
                mFl_guide_page.setVisibility(View.GONE);
                ConfigUtils.putBoolean(getActivity(), "isOpenMineGuide", true);
                mRadioGroup.setVisibility(View.VISIBLE);
            }
        }

        // Returning false leaves the touch unconsumed, so the ViewPager still handles swipes.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case builds a new fragment instance, so switching to a tab always shows a fresh
        // page.
        switch (checkedId) {
            case R.id.home_tab_home_rb:
                FragmentUtil.replaceOpenAnim(getActivity(), new MainFragment());
                break;
            case R.id.home_tab_classification_rb:
                FragmentUtil.replaceOpenAnim(getActivity(), new ClassifyFindCommoditys());
                break;
            case R.id.home_tab_shopping_cart_rb:
                // Set before the cart fragment is created, so the flag is already true when that
                // fragment is built.
                isHomeToCar = true;
                FragmentUtil.replaceOpenAnim(getActivity(),
                        FragmentFactory.genShoppingCart(CommodityType.OPENING_MARKET, null));
                break;
            case R.id.home_tab_order_rb:
                FragmentUtil.replaceOpenAnim(getActivity(),
                        new SignFragment());
                break;
            case R.id.home_tab_personal_rb:
                isName = "mine";
                FragmentUtil.replaceOpenAnim(getActivity(), new MineFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Cleared so a later resume does not jump to the cart or sign tab again.
        HOMEFRAGMENT_SHOPPING_CART = false;
        HOMEFRAGMENT_SIGN_FRAGMENT = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Hides the tab bar when this view is torn down.
        setTabVisibility(false);
        super.onDestroyView();
    }

    /**
     * 设置 首页 第一次按钮，是否显示
     *
     * @param isVisible
     */
    @Override
    public void setTabVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mRadioGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected page is tracked; scroll callbacks are left empty.
        mPosition = position;
    }

    public void getStoreInfo(final FragmentActivity activity) {
        // The activity is cast to BaseFragmentActivity, so it must be one. On success only element
        // 0 of the obj array is saved; failures are ignored.
        JsonUtil.request((BaseFragmentActivity) activity,
                URLS.storeInfoList,
                StoreInfoModel.genGetStoreInfoJson(),
                new DefaultJsonCallback() {
                    @Override
                    public void onSucceed(JSONObject jsonObject, int what, byte origin) {
                        if (jsonObject.getBooleanValue("success")) {
                            saveStoreInfo(
                                    activity,
                                    (JSONObject) jsonObject.getJSONArray("obj")
                                            .get(0));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int what, String data) {

                    }
                });
    }

    public static String saveStoreInfo(final Context context,
                                       final JSONObject jsonObject) {
        // status is read on the calling thread and returned at once, while the other fields are
        // written on a TaskerExecutor task, so a caller may get the status before the stored
        // values are updated.
        final String status = jsonObject.getString("status");
        TaskerExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String phone = jsonObject.getString("phone");
                // An empty or missing phone falls back to the stored user name.
                if (TextUtils.isEmpty(phone)) {
                    phone = UserDataUtils.getUserName(context);
                }
                ConfigUtils.putString(context, "phone",
                        phone);
                ConfigUtils.putString(context, "reciveName",
                        jsonObject.getString("receiver"));
                ConfigUtils.putString(context, "owner", jsonObject.getString("owner"));
                ConfigUtils.putString(context, "isSend", jsonObject.getString("send"));
                UserDataUtils.setUid(jsonObject.getIntValue("retailUserId"));
                UserDataUtils.setStoreId(jsonObject.getIntValue("retailStoreId"));
                UserDataUtils.setUserName(context, jsonObject.getString("username"));
                UserDataUtils.setShopName(context, jsonObject.getString("name"));
                UserDataUtils.setAddress(context, jsonObject.getString("address"));
                ConfigUtils.putString(context, "shopStatus", status);
                ConfigUtils.putString(context, "location",
                        jsonObject.getString("location"));
                ConfigUtils.putString(context, "averageScore",
                        jsonObject.getString("averageScore"));
                ConfigUtils.putString(context, "isOpen", jsonObject.getString("open"));
                ConfigUtils.putString(context, "idCard", jsonObject.getString("idCard"));
                ConfigUtils.putString(context, "shopName", jsonObject.getString("name"));
                ConfigUtils.putString(context, "accountNo",
                        jsonObject.getString("accountNo"));
                ConfigUtils.putString(context, "subBranch",
                        jsonObject.getString("subBranch"));
                // The whole record is also stored as one JSON string, alongside the single fields
                // above.
                ConfigUtils.putString(context, "storeInfo", jsonObject.toJSONString());
            }
        });

        return status;
    }
}
