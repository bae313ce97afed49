/*
 * Shows the user's coupons in three tabs, a radio group kept in step with a view pager. Checking a
 * radio button moves the pager to the matching index, and selecting a page checks the radio child
 * at that position, so the children's order must follow pager positions 0, 1 and 2. The title's
 * right button opens the usage-rules HTML page, and the left button pops the back stack. initData
 * builds mPageListener and initListener attaches it, so initData has to run first.
 */
package com.daltalia.fragment.personal_center.coupon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.other.ShowContentHTML;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.base.BaseFragment;

/**
 * 我的优惠卷，控制所有优惠卷分类显示的Fragment
 */
public class MyCoupon extends UmengBaseFragment implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    private ViewPager.OnPageChangeListener mPageListener;
    private TitleView mTitleView;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;

    /**
     * LoadCouponData sends a status's ordinal as the server's status value, so the constant order
     * matters: unused is 0, hasBeenUsed is 1 and haveExpired is 2.
     */
    public enum CouponStatus {
        unused, hasBeenUsed, haveExpired
    }

    @SuppressLint("InflateParams")
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_coupon_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mViewPager = findView(R.id.view_pager_vp);
        mRadioGroup = findView(R.id.mcl_coupon_all_rg);

        mTitleView.setTitleText("我的优惠券");

        mTitleView.setRightText("使用规则");
        mTitleView.setRightVisibility(View.VISIBLE);
        mViewPager.setAdapter(new MyPageAdapter(getChildFragmentManager()));

        mPageListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes each direct child of the group is a RadioButton at its tab index.
                // Checking it fires onCheckedChanged, which sets the pager to the page already
                // shown.
                RadioButton radioButton = (RadioButton) mRadioGroup
                    .getChildAt(position);
                radioButton.setChecked(true);
            }
        };
    }

    @Override
    public void initListener(View... view) {
        mTitleView.setLeftButtonListener(this);
        mTitleView.setRightButtonListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                AppUtils.popBackStack((FragmentActivity) activity);
                break;

            case R.id.title_right_btn:
                FragmentUtil.switchOut(getActivity(), this, new ShowContentHTML("使用规则",
                        "http://image.shop.example/retail/html/help/preferentialRetailUseRules.html"));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mcl_unused_rb:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.mcl_used_rb:
                mViewPager.setCurrentItem(1);
                break;

            case R.id.mcl_past_rb:
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Pages are made through the child fragment manager, and each getItem call builds a new
     * fragment.
     */
    private class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 produce a fragment; getCount keeps the pager within that
            // range.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new UnusedCoupon();
                    break;

                case 1:
                    fragment = new UsedCoupon();
                    break;

                case 2:
                    fragment = new PastCoupon();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
