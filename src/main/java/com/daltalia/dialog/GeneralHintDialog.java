/*
 * One-button hint dialog with a required message, optional title and button text, and a caller's
 * click listener that runs after the dialog closes. getInstance checks the message and creates the
 * dialog through a private constructor that stores every value in fields. initData, called with
 * the inflated root, applies those values to the views, sets cancelability and routes the button
 * to onClick.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;
import com.cynovio.utils.UiUtils;

@SuppressLint("ValidFragment")
public class GeneralHintDialog extends BaseDialogFragment implements View.OnClickListener
{
    private CharSequence mTitle;
    private CharSequence mMsg;
    private CharSequence mButText;
    private View.OnClickListener mOnClickListener;
    private boolean mCancelable;

    /**
     * Throws IllegalArgumentException for a null or empty msg; title, button text and listener may
     * be null.
     */
    public static BaseDialogFragment getInstance(CharSequence title, CharSequence msg, CharSequence butText, boolean cancelable, View.OnClickListener onClickListener)
    {
        if (TextUtils.isEmpty(msg))
        {
            throw new IllegalArgumentException("msg 不能为空!");
        }
        return new GeneralHintDialog(title, msg, butText, cancelable, onClickListener);
    }

    private GeneralHintDialog(CharSequence title, CharSequence msg, CharSequence butText, boolean cancelable, View.OnClickListener onClickListener)
    {
        mTitle = title;
        mMsg = msg;
        mButText = butText;
        mCancelable = cancelable;
        mOnClickListener = onClickListener;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root drops the layout-parameter attributes of the layout's root
        // element.
        return inflater.inflate(R.layout.general_hint_dialog_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState)
    {
        // The white background is drawn in code by UiUtils rather than coming from the layout.
        rootView.setBackgroundDrawable(UiUtils.getShapeRectangle(5, Color.WHITE, 0, Color.WHITE));
        TextView titleTv = findView(R.id.bhdl_title_tv);
        TextView msgTv = findView(R.id.bhdl_msg_tv);
        TextView confirmTv = findView(R.id.bhdl_confirm_btv);

        // The caller decides whether back presses and outside touches close the dialog.
        setCancelable(mCancelable);
        // An empty button text or title keeps the text from the layout.
        if (!TextUtils.isEmpty(mButText))
        {
            confirmTv.setText(mButText);
        }
        if (!TextUtils.isEmpty(mTitle))
        {
            titleTv.setText(mTitle);
        }
        msgTv.setText(mMsg);

        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is closed first, then the listener gets the clicked view; with no listener
        // the button only closes the dialog.
        dismissAllowingStateLoss();
        if (null != mOnClickListener)
        {
            mOnClickListener.onClick(v);
        }
    }
}
