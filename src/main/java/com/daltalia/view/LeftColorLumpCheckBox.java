/*
 * A CheckBox that draws a green 15-pixel line across its bottom edge while mIsChecked is true. The
 * line is inset 135 pixels from each side. onCheckedChanged records the state, forwards it to the
 * listener given through setCheckedChangeListener, and redraws.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class LeftColorLumpCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener{
    private Paint mPaint;
    private int mColor = 0xff29da88;
    private boolean mIsChecked;
    private OnCheckedChangeListener mCheckedChangeListener;

    public LeftColorLumpCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * This class does not register itself as a checked listener, so mIsChecked changes only when
     * onCheckedChanged is called or attached as the listener by other code.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(15);
        mPaint.setColor(mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsChecked) {
            // The insets are fixed pixels. On a view narrower than 270 pixels, the start point
            // lies to the right of the end point.
            canvas.drawLine(135,getHeight(),getWidth() - 135,getHeight(),mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        mIsChecked = isChecked;
        if(mCheckedChangeListener != null){
            mCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
        invalidate();
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        mCheckedChangeListener = checkedChangeListener;
    }
}
