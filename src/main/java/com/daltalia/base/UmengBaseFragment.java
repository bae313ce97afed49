/*
 * Tracks each fragment as an analytics page from resume to pause, named by the runtime class's
 * simple name. So UsedCoupon is counted apart from its parent UnusedCoupon.
 */
package com.daltalia.base;

import com.cynovio.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟页面统计: MainActivity 关闭了 Activity 时长统计, 页面按 Fragment 统计, 页面名为类名.
 */
public abstract class UmengBaseFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
