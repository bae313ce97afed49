/*
 * Two-button confirmation dialog with a title, a message, a cancel button and a confirm button.
 * Confirming closes it and runs the caller's listener; cancelling only closes it. The factory
 * passes the values to a private constructor that keeps them in fields. initData applies them and
 * makes the dialog non-cancelable, so the user must choose one of the two buttons.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;
import com.cynovio.utils.UiUtils;

@SuppressLint("ValidFragment")
public class GeneralOperationDialog extends BaseDialogFragment implements View.OnClickListener
{
    private String mTitle;
    private String mMsg;
    private View.OnClickListener mConfirmClickListener;

    /**
     * The arguments are not checked; a null title or message shows as empty text.
     */
    public static BaseDialogFragment getInstance(String title, String msg, View.OnClickListener confirmClickListener)
    {
        return new GeneralOperationDialog(title, msg, confirmClickListener);
    }

    private GeneralOperationDialog(String title, String msg, View.OnClickListener confirmClickListener)
    {
        mTitle = title;
        mMsg = msg;
        mConfirmClickListener = confirmClickListener;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root ignores the layout-parameter attributes of the layout's root
        // element.
        return inflater.inflate(R.layout.general_operation_dialog_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState)
    {
        rootView.setBackgroundDrawable(UiUtils.getShapeRectangle(5, Color.WHITE, 0, Color.WHITE));
        TextView titleTv = findView(R.id.bodl_title_tv);
        TextView msgTv = findView(R.id.bodl_msg_tv);
        TextView cancelTv = findView(R.id.bodl_cancel_btv);
        TextView confirmTv = findView(R.id.bodl_confirm_btv);

        // Back presses and outside touches do nothing; only the two buttons close the dialog.
        setCancelable(false);
        titleTv.setText(mTitle);
        msgTv.setText(mMsg);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Routes on the clicked view's id; both buttons use this one listener.
        switch (v.getId())
        {
            case R.id.bodl_confirm_btv:
            {
                // dismissAllowingStateLoss closes the dialog even after state is saved, and it
                // runs before the caller's listener.
                dismissAllowingStateLoss();
                mConfirmClickListener.onClick(v);
                break;
            }
            case R.id.bodl_cancel_btv:
            {
                dismissAllowingStateLoss();
                break;
            }
        }
    }
}
