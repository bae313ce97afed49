/*
 * Pages through a list of image strings, one ImageButton per entry, loading each with BitmapLoader
 * over a placeholder bitmap taken from the hosting MainActivity. The adapter keeps its own list:
 * setList replaces its contents and addItem/addItems append to it, and null arguments are ignored.
 * Tapping any page posts MESSAGE_TO_BIG_PIC_VIEW to the handler given at construction, carrying
 * the whole list. The Context must be a MainActivity, because instantiateItem casts it.
 */
package com.daltalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daltalia.main.MainActivity;
import com.cynovio.bitmaploader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */
public class ImageGalleryAdapter extends PagerAdapter {
    //消息
    public static final int MESSAGE_TO_BIG_PIC_VIEW = 0x1001;
    /**
     * Each page gets the tag IMG_ plus its position, e.g. "IMG_3", which lets it be found with
     * findViewWithTag.
     */
    public static final String IMG_TAG = "IMG_";
    private Context mContext;
    /**
     * Created as a fresh ArrayList in the constructor, so it is never null and is separate from
     * the list the caller passes in.
     */
    List<String> mPagerData;
    private Handler mHandler;

    public ImageGalleryAdapter(Context context, List<String> mPagerData, Handler handler) {
        this.mContext = context;
        this.mPagerData = new ArrayList<>();
        mHandler = handler;
        setList(mPagerData);
    }

    public void setList(List<String> mPagerData) {
        // Cleared first so that the entries are replaced, not appended; a null argument leaves the
        // list empty.
        this.mPagerData.clear();
        if (mPagerData != null) {
            this.mPagerData.addAll(mPagerData);
        }
    }

    public void addItem(String mPager) {
        if (mPager != null) {
            this.mPagerData.add(mPager);
        }
    }

    public void addItems(List<String> mPager) {
        if (mPager != null)
            this.mPagerData.addAll(mPager);
    }

    public int getListSize() {
        return this.mPagerData.size();
    }

    @Override
    public int getCount() {
        // Because mPagerData is never null, every branch returns the list size: 1 gives 1, 0 gives
        // 0, 5 gives 5.
        return mPagerData.size() == 1 ? 1 : (mPagerData != null && mPagerData.size() != 0) ? mPagerData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, the object that instantiateItem returns.
        return view == object;
    }

    /**
     * Removes the page's view, which instantiateItem added to the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Stays null when the list is empty; getCount is 0 then, so no page is expected.
        ImageButton imgButton = null;
        final List<String> mPager = mPagerData;
        //图片加载
        if(mPager != null && mPager.size() > 0)
        {
            // The placeholder serves both as the button background and as the bitmap passed to the
            // loader.
            Bitmap defalutBitmap = ((MainActivity) mContext).getGuidImgButton();
            imgButton = new ImageButton(mContext);
            imgButton.setBackground(new BitmapDrawable(mContext.getResources(), defalutBitmap));
            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            BitmapLoader.loader(imgButton, mPager.get(position), defalutBitmap, false);
            imgButton.setTag(IMG_TAG + position);
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // msg.obj is the adapter's live list rather than a copy, so the receiver sees
                    // any later setList or addItem changes.
                    Message msg = Message.obtain(mHandler, MESSAGE_TO_BIG_PIC_VIEW);
                    msg.obj = mPagerData;
                    msg.sendToTarget();
                }
            });
            //ImageView的parent不为空的话就讲其从原来的View中移除 否啧会报错
            if(imgButton.getParent() != null)
                container.removeView(imgButton);
            container.addView(imgButton);
        }
        // The returned button is the object that isViewFromObject matches and destroyItem removes
        // from the container.
        return  imgButton;
    }
}
