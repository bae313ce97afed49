package com.daltalia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager: 多点缩放时 ViewPager 会抛 IllegalArgumentException (pointerIndex out of range), 这里忽略它
 */
public class PhotoViewViewPager extends ViewPager {

    public PhotoViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Only this exception type is swallowed. Returning false leaves the event with the
            // child instead of starting a page drag.
            return false;
        }
    }
}
