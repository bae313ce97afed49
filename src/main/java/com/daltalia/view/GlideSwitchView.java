/*
 * A drag switch drawn from three bitmaps: a track and an open or closed slider block. While a
 * finger is down, the block follows the touch x clamped inside the track. On release, the half of
 * the track where the finger lifted decides the new state, and the listener is told only when that
 * state differs. When not touched, the block rests at the left edge for open and at the right edge
 * for closed. The view's size is always that of the track bitmap.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltalia.distributors.R;

public class GlideSwitchView extends View {

    private Bitmap mSwitchBackgroundBitmap;
    private Bitmap mColseGlideBlockBitmap;
    private Bitmap mOpenGlideBlockBitmap;
    private OnStateChangeListener mStateChangeListener;
    private Bitmap mCurrentGlideBlockBitmap;
    /**
     * The last touch x in view coordinates; onDraw reads it only while isTouch is true.
     */
    private int currentX;
    private boolean isTouch;
    /**
     * This flag shadows View's own enabled state. When false, onTouchEvent hands events to View's
     * default handling and the switch ignores drags.
     */
    private volatile boolean isEnabled = true;
    //默认为关闭状态
    private volatile boolean currentState;


    public GlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitchBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glide_switch_bg);
        mColseGlideBlockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glide_switch_close);
        mOpenGlideBlockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glide_switch_open);
    }

    public GlideSwitchView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is called to meet the measure contract, but its result is replaced, so
        // the parent's specs never change the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果不测量该view的大小，则系统会自动给bitmap配置宽高
        setMeasuredDimension(mSwitchBackgroundBitmap.getWidth(),
                mSwitchBackgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据currentState，来对滑动块的状态来进行设置不同的图片
        mCurrentGlideBlockBitmap = currentState ? mOpenGlideBlockBitmap
                : mColseGlideBlockBitmap;
        // 绘制背景
        canvas.drawBitmap(mSwitchBackgroundBitmap, 0, 0, null);
        // maxRight is the furthest left offset at which the block still fits: a 100-pixel track
        // and a 40-pixel block give 60.
        int maxRight = mSwitchBackgroundBitmap.getWidth()
                - mCurrentGlideBlockBitmap.getWidth();
        if (isTouch) {
            // 绘制滑块图片
            int left = currentX - mCurrentGlideBlockBitmap.getWidth() / 2;
            // 判断不越位--左边的越位，X<0
            if (left < 0) {
                left = 0;
            }
            // 判断不越位--右边的越位
            else if (left > maxRight) {
                left = maxRight;
            }
            canvas.drawBitmap(mCurrentGlideBlockBitmap, left, 0, null);
        } else {
            // 绘制滑块图片
            canvas.drawBitmap(mCurrentGlideBlockBitmap, currentState ? 0
                    : maxRight, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时禁止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // 在按下的过程中，一直重新绘制
                isTouch = true;
                // Asking the parent not to intercept keeps a scrolling parent from taking the drag
                // away after the down event.
                currentX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                currentX = (int) event.getX();
                boolean newState = false;
                // 判断currentX的范围进行对currentState的设置
                if (currentX < (mSwitchBackgroundBitmap.getWidth() / 2)) {
                    newState = true;
                }
                // 状态有没有发生变化
                if (newState != currentState && mStateChangeListener != null) {
                    // 刷新开光的状态
                    currentState = newState;
                    // 回调开光状态发生变化
                    mStateChangeListener.stateChange(newState);
                }
                currentState = newState;
                break;
            default:
                break;
        }
        // 一定记得，更新绘制。也就是调用ondraw
        invalidate();
        // Consuming every event, including the down, is what makes the later move and up events
        // arrive here.
        return true;
    }

    /**
     * Setters only swap the bitmap; the new size and look appear at the next measure and draw.
     * Each returns this so calls can be chained.
     */
    public GlideSwitchView setSwitchBackgroundBitmap(int resId) {
        mSwitchBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
                resId);
        return this;
    }

    public GlideSwitchView setColseGlideBlockBitmap(int resId) {
        mColseGlideBlockBitmap = BitmapFactory.decodeResource(getResources(),
                resId);
        return this;
    }

    public GlideSwitchView setOpenGlideBlockBitmap(int resId) {
        mOpenGlideBlockBitmap = BitmapFactory.decodeResource(getResources(),
                resId);
        return this;
    }

    public GlideSwitchView setOnStateChangeListener(
            OnStateChangeListener stateChangeListener) {
        this.mStateChangeListener = stateChangeListener;
        return this;
    }

    /**
     * A change from code only redraws; the state listener is not called.
     */
    public void setCurrentState(boolean state) {
        if (currentState != state) {
            currentState = state;
            invalidate();
        }
    }

    public boolean getCurrentState() {
        return currentState;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public interface OnStateChangeListener {
        /**
         * 当开关状态发生改变时，回调
         *
         * @param state 新的开关状态
         */
        void stateChange(boolean state);
    }
}
