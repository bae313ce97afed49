/*
 * Pages the caller's prebuilt views through a ViewPager. Each position maps to the view at that
 * index, which is added to the container on instantiate and removed on destroy.
 */
package com.daltalia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页面由调用者创建好的 ViewPager 适配器(引导页等)
 */
public class HomePagerAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public HomePagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
