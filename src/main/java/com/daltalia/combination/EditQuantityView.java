/*
 * A horizontal quantity stepper made of a reduce button, an editable number field and an add
 * button, all inflated from one layout. The int value is shared state: typed text,
 * setQuantityValue and both buttons write to it. Each click moves value by moreValue and writes it
 * back to the field only when it stays within minValue..maxValue. The click then toggles the
 * buttons' enabled state and calls the matching after-click listener. Most setters return this so
 * calls can be chained.
 */
package com.daltalia.combination;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.impl.BaseTextWatch;
import com.daltalia.impl.MyTextWatcher;
import com.daltalia.utils.NumberFormatUtils;
import com.cynovio.utils.ViewUtils;

/**
 * Add or Reduce View
 */
public class EditQuantityView extends LinearLayout implements View.OnClickListener {
    /**
     * Current quantity. The default watcher keeps it in step with typed text, and each button
     * click changes it.
     */
    private int value = 0;
    /**
     * Step added or subtracted on each click.
     */
    private int moreValue = 1;
    /**
     * Inclusive bounds, checked in onClick after stepping. They never clamp text typed into the
     * field.
     */
    private int maxValue = 1000000;
    private int minValue = 0;

    private TextView reduceBtv;
    private TextView addBtv;
    private EditText quantityEt;

    private BaseTextWatch mTextWatch;
    private IClickAfterListerner mAddAfterListener;
    private IClickAfterListerner mReduceAfterListener;
    private ITextChangeListerner mTextChangeListerner;

    /**
     * Delegates to the two-argument constructor, so views created in code and from XML build the
     * same children.
     */
    public EditQuantityView(Context context) {
        this(context, null);
    }

    public EditQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The children are looked up only after inflate has attached the layout to this view.
     * Listeners are wired last because they need those children.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.edit_quantity_view_layout, this);
        reduceBtv = (TextView) ViewUtils.findViewById(this, R.id.aorc_reduce_btv);
        addBtv = (TextView) ViewUtils.findViewById(this, R.id.aorc_add_btv);
        quantityEt = (EditText) ViewUtils.findViewById(this, R.id.aorc_quantity_et);
        initListerner();
    }

    public void initListerner() {
        reduceBtv.setOnClickListener(this);
        addBtv.setOnClickListener(this);
        // The default watcher copies every typed number into value, so add and reduce step from
        // what the field shows, and passes it on when a text-change listener is set.
        mTextWatch = new BaseTextWatch() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                value = NumberFormatUtils.parseInt(s.toString());
                if (mTextChangeListerner != null) {
                    mTextChangeListerner.onTextChange(value, maxValue, minValue);
                }
            }
        };
        quantityEt.addTextChangedListener(mTextWatch);
    }

    public EditQuantityView clearEditFouce() {
        quantityEt.clearFocus();
        return this;
    }

    public EditQuantityView setTextQuantity(CharSequence text) {
        quantityEt.setText(text);
        return this;
    }

    /**
     * Replaces this view as that button's click handler, so onClick's stepping, bound checks and
     * after-click listener no longer run for it.
     */
    public EditQuantityView setReduceOnClickListener(OnClickListener listener) {
        reduceBtv.setOnClickListener(listener);
        return this;
    }

    public EditQuantityView setAddOnClickListener(OnClickListener listener) {
        addBtv.setOnClickListener(listener);
        return this;
    }

    public EditQuantityView set(OnClickListener listener) {
        reduceBtv.setOnClickListener(this);
        return this;
    }

    public EditQuantityView setAddEnabled(boolean enabled) {
        addBtv.setEnabled(enabled);
        return this;
    }

    public EditQuantityView setReduceEnabled(boolean enabled) {
        reduceBtv.setEnabled(enabled);
        return this;
    }

    public EditQuantityView setAddAfterListener(IClickAfterListerner addAfterListener) {
        this.mAddAfterListener = addAfterListener;
        return this;
    }

    public EditQuantityView setReduceAfterListener(IClickAfterListerner reduceAfterListener) {
        this.mReduceAfterListener = reduceAfterListener;
        return this;
    }

    public EditQuantityView setTextChangeListerner(ITextChangeListerner textChangeListerner) {
        this.mTextChangeListerner = textChangeListerner;
        return this;
    }

    /**
     * Focus is switched off as well, so a disabled field cannot take focus by touch or by key.
     */
    public EditQuantityView setQuantityEnabled(boolean enabled) {
        quantityEt.setEnabled(enabled);
        quantityEt.setFocusable(enabled);
        quantityEt.setFocusableInTouchMode(enabled);
        return this;
    }

    public EditQuantityView addTextChangedListener(MyTextWatcher textWatcher) {
        // Added after the default watcher, which stays, so value keeps following typed text.
        quantityEt.addTextChangedListener(textWatcher);
        return this;
    }

    public EditQuantityView removeTextChangedListener(MyTextWatcher textWatcher) {
        quantityEt.removeTextChangedListener(textWatcher);
        return this;
    }


    public EditQuantityView setEditTextOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        quantityEt.setOnFocusChangeListener(onFocusChangeListener);
        return this;
    }

    public TextView getReduceBtv() {
        return reduceBtv;
    }

    /**
     * Swaps only the stored reference; the new view gets no click handler from this class.
     */
    public void setReduceBtv(TextView reduceBtv) {
        this.reduceBtv = reduceBtv;
    }

    public TextView getAddBtv() {
        return addBtv;
    }

    public void setAddBtv(TextView addBtv) {
        this.addBtv = addBtv;
    }

    public EditText getQuantityEt() {
        return quantityEt;
    }

    /**
     * Trimmed, so surrounding spaces never reach the parsers.
     */
    public String getQuantityText() {
        return quantityEt.getText().toString().trim();
    }

    /**
     * On success the parsed number is also stored in value. On a NumberFormatException (empty
     * text, non-digits or out of int range) it returns 0 and leaves value unchanged.
     */
    public int getQuantityValue() {
        int num = 0;
        try {
            value = Integer.parseInt(getQuantityText());
            num = value;
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * setText fires the default watcher, which already sets value from the text; the assignment
     * after it makes sure value equals the argument.
     */
    public EditQuantityView setQuantityValue(int value) {
        getQuantityEt().setText(String.valueOf(value));
        this.value = value;
        return this;
    }

    /**
     * Changes only the base for the next step, not the field, so value and the shown text can
     * differ until the next click or edit.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Takes effect on the next click; the current value and text are not adjusted.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMoreValue(int moreValue) {
        this.moreValue = moreValue;
    }

    /**
     * Example with minValue 0 and moreValue 1: from value 1, reduce gives 0, the field shows 0 and
     * reduce stays enabled. Another reduce gives -1; the field still shows 0, reduce is disabled,
     * and the listener receives -1. The next add brings value back to 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aorc_reduce_btv:
                value -= moreValue;
                if (value >= minValue) {
                    setQuantityValue(value);
                    setReduceEnabled(true);
                } else {
                    setReduceEnabled(false);
                }
                // Stepping down always makes room to step up again.
                setAddEnabled(true);
                if (mReduceAfterListener != null) {
                    mReduceAfterListener.onClickAfter(value, v);
                }
                break;
            case R.id.aorc_add_btv:
                // With maxValue 1000000 and value 1000000, add gives 1000001. The field keeps
                // 1000000, add is disabled, and mAddAfterListener still receives 1000001.
                value += moreValue;
                if (value <= maxValue) {
                    setQuantityValue(value);
                    setAddEnabled(true);
                } else {
                    setAddEnabled(false);
                }
                setReduceEnabled(true);
                if (mAddAfterListener != null) {
                    mAddAfterListener.onClickAfter(value, v);
                }
                break;
        }
    }


    /**
     * Called after each button click with the stepped value, which may lie outside the bounds, and
     * the clicked view.
     */
    public interface IClickAfterListerner {
        void onClickAfter(int value, View v);
    }

    /**
     * Receives the parsed number after every text change, together with the current bounds so the
     * listener can check it.
     */
    public interface ITextChangeListerner {
        void onTextChange(int value, int maxValue, int minValue);
    }
}
