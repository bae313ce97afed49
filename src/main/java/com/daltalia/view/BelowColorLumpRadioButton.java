/*
 * A RadioButton that draws a solid green line along its bottom edge while it is checked. It
 * registers itself as its own checked listener and keeps the state in mIsChecked for onDraw. It
 * also passes each change on to the listener given through setCheckedChangeListener, and then
 * redraws.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class BelowColorLumpRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener{
    private Paint mPaint;
    private int mColor = 0xff29da88;
    private boolean mIsChecked;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    public BelowColorLumpRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(15);
        mPaint.setColor(mColor);
        // Other code that wants change events must use setCheckedChangeListener, because calling
        // setOnCheckedChangeListener would replace this self-registration and mIsChecked would
        // stop updating.
        setOnCheckedChangeListener(this);
        // A checked state from the layout was applied in the super constructor, before this
        // listener was set.
        mIsChecked = isChecked();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsChecked) {

            // The line is five label widths long and centred. For a width of 300 and a label
            // measuring 40, textWidth = 300 - 200 = 100, so the line runs from 50 to 250. It is
            // drawn before super.onDraw, so the text paints over it.
            int textWidth = (int) (getWidth() - (mPaint.measureText(getText().toString())*5));
            canvas.drawLine(textWidth/2,getHeight(),getWidth() - textWidth/2,getHeight(),mPaint);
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
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        mCheckedChangeListener = checkedChangeListener;
    }
}
