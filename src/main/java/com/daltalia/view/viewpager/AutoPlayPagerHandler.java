/*
 * Drives an auto-scrolling ViewPager with a row of dot indicators. The constructor installs a
 * BasePagerAdatper built from the SetPagerItem, plus a BaseHandler given this object as its
 * callback. startPlay adds the data, builds any missing dots, listens for page changes and
 * schedules a delayed message. Each message advances the pager one page and, while isAutoPlay
 * holds, schedules the next. endPlay stops the loop and drops the handler, so a later startPlay on
 * the same object schedules nothing.
 */
package com.daltalia.view.viewpager;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.daltalia.constant.MyColors;
import com.daltalia.interfaces.SetPagerItem;
import com.cynovio.base.BaseHandler;
import com.cynovio.utils.UiUtils;

import java.util.List;

/**
 * 自动轮播处理
 */
public class AutoPlayPagerHandler<T> implements Handler.Callback {
    private static final int AUTO_PLAY_MSG = 0x19123;
    public static final String TAG = "AutoPlayPagerHandler";
    private ViewPager mViewPager;// 轮播的viewPager
    private LinearLayout mPointLayout;// 轮播的小圆点
    private BasePagerAdatper<T> mPagerAdatper;// viewpager的适配器
    private Handler mHandler; // 接收消息的handler
    /**
     * Delay between automatic page turns, in milliseconds, added to the uptime clock.
     */
    private long mPlayTime = 6000;// 轮播的时间
    private volatile boolean isAutoPlay; // 是否是自动轮播
    /**
     * Used both as each dot's width and height and as the left gap between dots, in pixels as
     * LinearLayout.LayoutParams takes them.
     */
    private int mScaledTouchSlop = 3 * 6; // 小圆点的大小和间距
    private Drawable mCurrentDrawable = UiUtils.getShapeOval(5, 5, MyColors.green, 0, 0); // 默认绿色的选择
    private Drawable mOtherDrawable = UiUtils.getShapeOval(5, 5, MyColors.gray, 0, 0);// 灰色

    /**
     * 小圆点的移动
     */
    private ViewPager.OnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 当前位置的点为绿色,其余为灰色
            int len = mPointLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                // The page index is taken modulo the data size, so pages past the data count map
                // back to a dot: with 3 items, page 20 lights dot 2.
                mPointLayout.getChildAt(i).setBackgroundDrawable(i == (position % (mPagerAdatper.getDatas().size())) ? mCurrentDrawable : mOtherDrawable);
            }
        }
    };

    public AutoPlayPagerHandler(ViewPager viewPager, LinearLayout pointLayout, SetPagerItem<T> setPagerItem) {
        super();
        this.mViewPager = viewPager;
        this.mPointLayout = pointLayout;
        this.mHandler = new BaseHandler<>(this, this);
        this.mPagerAdatper = new BasePagerAdatper<T>(setPagerItem);
        this.mViewPager.setAdapter(mPagerAdatper);

    }

    public static <T> AutoPlayPagerHandler<T> getInstance(ViewPager viewPager, LinearLayout pointLayout, SetPagerItem<T> setPagerItem) {
        return new AutoPlayPagerHandler<T>(viewPager, pointLayout, setPagerItem);
    }

    /**
     * 开始自动轮播
     * 
     * @param list
     */
    public void startPlay(List<T> list) {
        if (this.mPagerAdatper != null) {
            // Data is appended on every call, even while already playing, but dots, the listener
            // and scheduling are set up only on the first start.
            this.mPagerAdatper.addData(list);
        }
        if (!isAutoPlay) {
            isAutoPlay = true;
            setPoint();
            mViewPager.addOnPageChangeListener(mPagerListener);
            // 开始让图片移动
            if ((this.mPagerAdatper.getDatas() != null) && (this.mPagerAdatper.getDatas().size() > 1)) {
                int currentItem = 20;
                // Rounds the start page down to a multiple of the dot count so it shows the first
                // item: with 3 dots, 20 - 20 % 3 = 18, and 18 % 3 = 0 lights the first dot.
                currentItem = currentItem - (currentItem % mPointLayout.getChildCount());
                mViewPager.setCurrentItem(currentItem, true);
            }
            if (mHandler != null) {
                // Schedules the first tick one play interval from now, on the uptime clock that
                // Handler times use.
                mHandler.sendEmptyMessageAtTime(AUTO_PLAY_MSG, SystemClock.uptimeMillis() + mPlayTime);
            }
        }
    }

    /**
     * 停止自动轮播
     */
    public void endPlay() {
        isAutoPlay = false;
        mViewPager.removeOnPageChangeListener(mPagerListener);
        if (mHandler != null) {
            // Removing pending ticks stops the loop even if one was already queued.
            mHandler.removeMessages(AUTO_PLAY_MSG);
            mHandler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == AUTO_PLAY_MSG) {
            if (this.mPagerAdatper.getDatas().size() > 1) {
                // With one item or none, this branch is skipped and no tick is rescheduled, so the
                // loop stops.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                if (isAutoPlay) {
                    mHandler.sendEmptyMessageAtTime(AUTO_PLAY_MSG, SystemClock.uptimeMillis() + mPlayTime);
                }
            }
        }
        return false;
    }

    /**
     * 从当前的坐标开始计算,缺少几个点就会補充几个
     */
    public void setPoint() {
        // Starting from the current child count means repeated calls only add dots for newly added
        // data and never remove any.
        int i = this.mPointLayout.getChildCount();
        int len = this.mPagerAdatper.getDatas().size();
        for (; i < len; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScaledTouchSlop, mScaledTouchSlop);
            // Only dot 0 gets no left margin and starts green, matching the first page.
            if (i != 0) {
                params.leftMargin = mScaledTouchSlop;
            }
            View pointView = new View(mViewPager.getContext());
            pointView.setBackgroundDrawable(i == 0 ? mCurrentDrawable : mOtherDrawable);
            pointView.setLayoutParams(params);
            mPointLayout.addView(pointView);
        }
    }

    public final int getDataSize() {
        // Returns 0 when the adapter holds no list.
        return this.mPagerAdatper.getDatas() == null ? 0 : this.mPagerAdatper.getDatas().size();
    }

    public BasePagerAdatper<T> getAutoPagerAdatper() {
        return this.mPagerAdatper;
    }
}
