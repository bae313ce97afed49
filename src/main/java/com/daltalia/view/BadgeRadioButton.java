/*
 * Draws a red rounded badge with a white count near the top-right corner of a RadioButton.
 * setBadgeCount fixes the label and the badge geometry and then invalidates, and onDraw paints the
 * badge over the normal button. The position is worked out only in setBadgeCount, so after a
 * resize the badge stays where it was until the count is set again.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BadgeRadioButton extends RadioButton {

    private int mCount;
    private Paint mPaint;
    private RectF mRect;
    private float top;
    private float left;
    private float right;
    private float bottom;
    private String text;
    private float x;
    private float y;

    public BadgeRadioButton(Context context) {
        this(context, null);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //保持radionbutton的可点击的属性,
        setClickable(true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dip2Px(12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a count of 0 or below, or before setBadgeCount has built mRect. The
        // one Paint switches between red for the box and white for the text on every draw.
        if (mCount > 0) {
            if (mRect != null) {
                System.out.println("BadgeRadioButton.onDraw()");
                mPaint.setColor(Color.RED);
                canvas.drawRoundRect(mRect, dip2Px(7), dip2Px(7), mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText(text, x, y, mPaint);
            }
        }
    }

    public void setBadgeCount(int count) {
        mCount = count;
        text = mCount > 99 ? "99+" : String.valueOf(mCount);
        // Before the first layout the width is 0; measuring with unspecified specs then gives a
        // width, so the badge can be placed even if the view has not been laid out yet.
        if (getWidth() == 0) {
            measure(0, 0);
        }

        // Example at density 2, width 200 and right padding 10: x = 200 - 10 - 24 = 166 and the
        // baseline y = 24. The box then spans 158 to 166 + textWidth + 8 across and 0 to 32 down.
        x = (getWidth() != 0 ? getWidth() : getMeasuredWidth()) - getPaddingRight() - dip2Px(12);
        y = dip2Px(12);

        left = x - dip2Px(4);
        top = y - dip2Px(12);
        right = x + mPaint.measureText(text) + dip2Px(4);
        bottom = y + dip2Px(4);

        mRect = new RectF(left, top, right, bottom);

        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast: density 1.5 and 7 dp give 10.5 +
     * 0.5 = 11.
     */
    private int dip2Px(float dip) {
        float densityDpi = getContext().getResources().getDisplayMetrics().density;
        return (int) (densityDpi * dip + 0.5f);
    }
}
