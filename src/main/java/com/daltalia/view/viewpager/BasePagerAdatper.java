package com.daltalia.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daltalia.interfaces.SetPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播适配器: 页面由 {@link SetPagerItem} 创建; 多于一项时页数不限, 位置对数据个数取余.
 */
public class BasePagerAdatper<T> extends PagerAdapter {
    private List<T> mDatas = new ArrayList<T>();
    private SetPagerItem<T> mSetPagerItem;

    public BasePagerAdatper(SetPagerItem<T> setPagerItem) {
        mSetPagerItem = setPagerItem;
    }

    public List<T> getDatas() {
        // This is the live list: changes made through it need notifyDataSetChanged() as well.
        return mDatas;
    }

    public void addData(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With two or more items the pager runs almost without end. One item or none gives a plain
        // count that does not cycle.
        return mDatas.size() > 1 ? Integer.MAX_VALUE : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps large positions back onto the data, e.g. position 7 with 3 items shows
        // item 1. An empty list gives a count of 0, so this is never reached with size 0.
        View view = mSetPagerItem.onSetPagerItem(container, mDatas, mDatas.get(position % mDatas.size()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
