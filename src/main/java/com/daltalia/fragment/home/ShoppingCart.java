/*
 * Hosts the shopping-basket screen as a ViewPager whose pages come from a child-fragment adapter
 * and whose position stays in step with a RadioGroup both ways. The CommodityType picks the
 * starting page and tab. The OnBackUpdatData callback decides whether the title's back button
 * shows, and it is notified once when the view is destroyed. Adapter setup is deferred to run(),
 * which initData schedules 220 ms later.
 */
package com.daltalia.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.CommodityType;
import com.daltalia.distributors.R;
import com.daltalia.fragment.shoppingcard.OpenShoppingCart;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.ShopCarActivity;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;

/**
 * The framework recreates fragments only through the no-argument constructor, so after such a
 * recreation mType and mOnBackUpdatData are null.
 */
@SuppressLint("ValidFragment")
public class ShoppingCart extends UmengBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private MyAdapter mAdapter;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    private CommodityType mType; // 菜篮子类型
    /**
     * 为null时隐藏标题栏的返回按钮
     */
    private OnBackUpdatData mOnBackUpdatData;
    public static final String TAG = "ShoppingCart";

    private TitleView mTitleView;

    /**
     * Guards exit() so the callback is notified at most once per instance.
     */
    private boolean isBackUpdata;

    public ShoppingCart() {
        super();
    }

    public ShoppingCart(CommodityType type, OnBackUpdatData backUpdatData) {
        this.mType = type;
        this.mOnBackUpdatData = backUpdatData;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shopcart_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mViewPager = findView(R.id.sl_view_pager_vp);
        mRadioGroup = findView(R.id.sl_radio_group_rg);

        mTitleView.setTitleText("菜篮子");

        // 延迟初始化ViewPager
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... v) {
        // With no callback the back button is hidden and never gets a listener, so onClick is only
        // reached when mOnBackUpdatData is set.
        if (mOnBackUpdatData == null) {
            mTitleView.setLeftVisibility(View.GONE);
        } else {
            mTitleView.setLeftButtonListener(this);
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(mListener);
    }

    // ViewPager滑动监听器对象
    private ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {

        // Radio buttons sit at even child indices of the group, so page n checks child 2n (page 1
        // checks child 2). Checking it fires onCheckedChanged, which moves the pager to a page
        // again.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position * 2)).setChecked(true);
        }

    };

    @Override
    public void run() {
        // Skips the work if the fragment is detached, being removed or has no activity, since the
        // delayed post can outlive those states. On the first run OPENING_MARKET starts on page 0
        // with child 0 checked, and any other type on page 1 with child 2.
        if (!isDetached() && !isRemoving() && mAdapter == null && getActivity() != null) {
            mAdapter = new MyAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(mType == CommodityType.OPENING_MARKET ? 0 : 1);
            ((RadioButton) mRadioGroup.getChildAt(mType == CommodityType.OPENING_MARKET ? 0 : 2)).setChecked(true);
        } else if (!isDetached() && !isRemoving() && mViewPager.getAdapter() == null) {
            if (mViewPager == null) {
                mAdapter = new MyAdapter(getChildFragmentManager());
            }
            mViewPager.setAdapter(mAdapter);
        }
    }

    // ViewPager适配器
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets its fragment from OpenShoppingCart.getInstance, passed the same
            // callback.
            return OpenShoppingCart.getInstance(mOnBackUpdatData);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mViewPager.setCurrentItem(checkedId == R.id.sl_open_rb ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Inside ShopCarActivity the callback gets "1" through onBackmanage instead of
                // this fragment being popped off the back stack.
                if (ShopCarActivity.isShopCarActivity) {
                    this.mOnBackUpdatData.onBackmanage("1");
                } else {
                    FragmentUtil.popBackStackAndRemove(getActivity(), this);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the HomeFragment flag and sends the one-time update notification before the view
        // is torn down.
        HomeFragment.isHomeToCar = false;
        exit();
        super.onDestroyView();

    }

    /**
     * 只通知一次数据更新
     */
    public final void exit() {
        // Because exit is public it may run before onDestroyView, and this flag then blocks the
        // second notification.
        if (!this.isBackUpdata) {
            this.isBackUpdata = true;
            AppUtils.updata(this.mOnBackUpdatData);
        }
    }

}
