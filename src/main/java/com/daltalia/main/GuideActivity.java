/*
 * Shows a one-time guide as a pager of full-background image pages, one per drawable in
 * imageIdArray. initData must run before initListener, because the touch listener is set on the
 * pager found in initData. Lifting a finger while the last page is showing saves the guide-seen
 * flag, opens the main screen and closes this one.
 */
package com.daltalia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.daltalia.adapter.HomePagerAdapter;
import com.daltalia.constant.ConfigConstant;
import com.daltalia.distributors.R;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 说明:首次启动的引导页面, 最后一页再滑动或点击进入主界面
 */
public class GuideActivity extends BaseFragmentActivity implements View.OnTouchListener {

    /**
     * Page order follows this array. onTouch treats index length - 1, which is 2 with these three
     * images, as the last page.
     */
    private final int[] imageIdArray = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};
    private ViewPager mViewPager;

    @Override
    public View initView(Bundle savedInstanceState) {
        return View.inflate(this, R.layout.guide_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mViewPager = findView(R.id.gl_guide_vp);
        ArrayList<View> viewList = new ArrayList<View>();
        // Each image is set as the background, so it stretches to fill the page.
        for (int imageId : imageIdArray) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imageId);
            viewList.add(imageView);
        }
        mViewPager.setAdapter(new HomePagerAdapter(viewList));
    }

    @Override
    public void initListener(View... view) {
        mViewPager.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 在最后一页上再滑动或点击, 记录已看过引导并进入主界面
        if (mViewPager.getCurrentItem() == imageIdArray.length - 1 && event.getAction() == MotionEvent.ACTION_UP) {
            ConfigUtils.putBoolean(this, ConfigConstant.isOpenGuide, true);
            MainActivity.actionStart(this, null);
            finish();
        }
        // Returning false passes the event on to the pager, so swiping still works on every page,
        // including the last.
        return false;
    }

    public static void actionStart(Context context, Map<String, ?> datas) {
        Intent it = new Intent(context, GuideActivity.class);
        context.startActivity(it);
    }
}
