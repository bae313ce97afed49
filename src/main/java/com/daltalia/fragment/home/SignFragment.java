/*
 * Shows the orders screen as four order lists in a pager, each created fresh by a state-saving
 * adapter and kept in step with a four-button RadioGroup. The selected page is a static field, so
 * it survives view recreation and can be set from outside through setCurrentItem before the pager
 * is built. run(), posted 220 ms after initData, applies it without animation. Picking a tab
 * stores its index and moves the pager, and a swipe checks the matching tab, which goes back
 * through the same handler.
 */
package com.daltalia.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.order.AlreadyOrder;
import com.daltalia.fragment.order.HistoryOrder;
import com.daltalia.fragment.order.WaitPay;
import com.daltalia.fragment.order.WaitReceive;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.view.NoPreloadViewPager;
import com.cynovio.base.BaseFragment;

/**
 * 订单
 */

public class SignFragment extends BaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private MyAdapter mAdapter;
    private RadioGroup mRadioGroup;
    private NoPreloadViewPager mViewPager;
    /**
     * Static, so it is shared by all instances; it holds the last selected tab index, 0 to 3.
     */
    private static int mCurrentItem = 0;
    public static final String TAG = "SignFragment";
    private TitleView mTitleView;// 标题

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_sign_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mRadioGroup = findView(R.id.ss_gadiogroup_rg);
        mViewPager = findView(R.id.ss_viewpager_vg);

        mTitleView.setTitleText("订单");
        // 延迟初始化ViewPager
        handler.postDelayed(this, 220);
    }

    @Override
    public void initListener(View... v) {
        mTitleView.setLeftVisibility(View.GONE);
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    // ViewPager滑动监听器
    private NoPreloadViewPager.SimpleOnPageChangeListener onPageChangeListener = new NoPreloadViewPager.SimpleOnPageChangeListener() {

        // Radio buttons sit at even child indices, so page n checks child 2n. That triggers
        // onCheckedChanged, which records n in mCurrentItem.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mRadioGroup.getChildAt(position * 2)).setChecked(true);
        }

    };

    @Override
    public void run() {
        // Makes a new adapter on each run. The pager is only touched while the activity exists and
        // onDestroyView has not cleared mViewPager, so a post that fires after the view is gone
        // does nothing.
        mAdapter = new MyAdapter(getChildFragmentManager());

        if (getActivity() != null && mViewPager != null){
            mViewPager.setAdapter(mAdapter);
            // Passing false jumps straight to the saved tab with no scroll animation.
            mViewPager.setCurrentItem(mCurrentItem, false);
        }
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter asks for a new fragment whenever a page is needed and not restored
            // from saved state. Positions outside 0 to 3 would return null, but getCount keeps
            // requests inside that range.
            UmengBaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new AlreadyOrder();
                    break;

                case 1:
                    fragment = new WaitReceive();
                    break;

                case 2:
                    fragment = new WaitPay();
                    break;

                case 3:
                    fragment = new HistoryOrder();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                FragmentUtil.printAllFragment(getActivity(), TAG);
                FragmentUtil.popBackStackAndRemove(getActivity(), this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.ss_order_rb:
                mCurrentItem = 0;
                break;

            case R.id.ss_shipments_rb:
                mCurrentItem = 1;
                break;

            case R.id.ss_pay_rb:
                mCurrentItem = 2;
                break;

            case R.id.ss_history_rb:
                mCurrentItem = 3;
                break;
        }

        // An id not in the switch leaves mCurrentItem unchanged, so the pager stays on the last
        // tab.
        mViewPager.setCurrentItem(mCurrentItem);
    }

    /**
     * Only stores the index: it takes effect the next time run() sets up the pager and does not
     * move a pager already on screen.
     */
    public static void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a pending run() sees null and leaves the pager alone.
        mViewPager = null;
        super.onDestroyView();
    }


    /**
     * Moves the pager directly; mCurrentItem follows through onPageSelected checking the tab.
     * Throws NullPointerException if called after onDestroyView, when mViewPager is null.
     */
    public void setOnClickItem(int position) {
        mViewPager.setCurrentItem(position);
    }

}
