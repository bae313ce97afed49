/*
 * A LinearLayout list row that inflates a layout holding a CheckBox and implements Checkable by
 * passing the work to that CheckBox. This lets a choice-mode ListView mark the row. setChecked
 * also changes the CheckBox and row backgrounds, while isChecked, toggle, setText and
 * setCheckDrawableRes only pass through.
 */
package com.daltalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.utils.UiUtils;

public class ChoiceListItemView extends LinearLayout implements Checkable {

    private CheckBox checkBox;
    private Paint mPaint;
    private int mColor = MyColors.green;
    public ChoiceListItemView(Context context) {
        this(context, null);
    }

    public ChoiceListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.choicelistitemview_layout, this);

        this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // Every Checkable method below uses checkBox, so the inflated layout must contain this id.
        checkBox = findViewById(R.id.ccli_textview_cb);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(UiUtils.dip2px(5));
        mPaint.setColor(mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        // When checked, both backgrounds are white. 0xf5f5f5 has a zero alpha byte, so when
        // unchecked both backgrounds are fully transparent.
        checkBox.setBackground(new ColorDrawable(checked?Color.WHITE:0xf5f5f5));
        checkBox.setChecked(checked);
        setBackground(new ColorDrawable(checked?Color.WHITE:0xf5f5f5));

    }


    public void setCheckDrawableRes(@DrawableRes int drawableId) {
        checkBox.setButtonDrawable(drawableId);
    }

    @Override
    public boolean isChecked() {
        // The checked state is held only by the inner CheckBox; the row stores no flag of its own.
        return checkBox.isChecked();
    }

    public void setText(String text) {
        checkBox.setText(text);
    }

    @Override
    public void toggle() {
        // toggle flips only the CheckBox, so the backgrounds that setChecked sets are not updated
        // here.
        checkBox.toggle();
    }

}
