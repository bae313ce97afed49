/*
 * Wraps any adapter set on this pager in LazyAdapter, which gives ViewPager an empty Page
 * placeholder for each position instead of a real page. Only when the pager makes a position
 * primary does LazyAdapter ask the wrapped adapter to create that page. After that, primary and
 * destroy calls are forwarded with the real object. Placeholders that were never primary match no
 * view and are destroyed without calling the wrapped adapter. Count, update brackets and saved
 * state pass straight through.
 */
package com.daltalia.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 不预加载相邻页的 ViewPager: 相邻页先只放占位对象, 成为当前页时才向适配器要真正的页面.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is passed on as null rather than wrapped, which clears the pager.
        super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
    }

    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    }

    /**
     * 占位页, real 是适配器的页面对象, 还没成为过当前页时为 null
     */
    private static class Page {
        Object real;
    }

    private static class LazyAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LazyAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Neighbouring pages that the pager keeps offscreen receive only this placeholder, so
            // nothing is built for them until they are shown.
            return new Page();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            // ViewPager can pass null when it has no current item. In that case nothing is
            // created.
            if (page == null) {
                return;
            }
            if (page.real == null) {
                // ViewPager calls setPrimaryItem between startUpdate and finishUpdate, so a page
                // created here still falls inside the wrapped adapter's update pair.
                page.real = mAdapter.instantiateItem(container, position);
            }
            mAdapter.setPrimaryItem(container, position, page.real);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            // A page destroyed before it was ever shown has no real object, so the wrapped adapter
            // is not told about it.
            if (page.real != null) {
                mAdapter.destroyItem(container, position, page.real);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Page page = (Page) object;
            // Placeholders never match a view, so the pager treats them as having no child until
            // they become primary.
            return page.real != null && mAdapter.isViewFromObject(view, page.real);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
