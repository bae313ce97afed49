package com.daltalia.fragment.personal_center.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.Constant;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.utils.SharedPreferencesUtils;

/**
 * 我的消息: 系统消息 / 订单消息 两个标签页; 看过的标签页清除其未读计数, 各页返回时通知"我"刷新未读标记
 */
@SuppressLint("ValidFragment")
public class MyMessage extends UmengBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private final OnBackUpdatData mBackUpdatData;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;

    public MyMessage(OnBackUpdatData backUpdatData) {
        mBackUpdatData = backUpdatData;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_message_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mViewPager = findView(R.id.mml_view_pager_vp);
        mRadioGroup = findView(R.id.mml_msg_all_rg);
        // Pages are nested fragments, so they use the child manager.
        mViewPager.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        // Page 0 shows first and onPageSelected does not fire for it, so its count is cleared
        // here.
        clearUnread(0);
    }

    @Override
    public void initListener(View... view) {
        mRadioGroup.setOnCheckedChangeListener(this);
        // 滑动页面时选中同一位置的标签
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                clearUnread(position);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the order button selects page 0.
        mViewPager.setCurrentItem(checkedId == R.id.mml_order_rb ? 1 : 0);
    }

    private void clearUnread(int position) {
        // Any page other than 0 clears the order count, since there are only two pages.
        SharedPreferencesUtils.InsertIntegerToSharedPreferences(activity, position == 0 ? Constant.SystemMsgCount : Constant.OrderMsgCount, 0);
    }

    private class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages get the same callback, so either can make "我" refresh its unread mark.
            return position == 0 ? new SystemMsg(mBackUpdatData) : new OrderMsg(mBackUpdatData);
        }

        @Override
        public int getCount() {
            // Must match the two tabs and the two counters in clearUnread.
            return 2;
        }
    }

}
