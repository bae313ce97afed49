/*
 * Non-cancelable dialog with a title, a message and two buttons, all texts from the caller.
 * getInstance builds it through a private constructor that also saves the texts in the arguments;
 * initData reads them back on a re-created fragment, draws a white rounded background and fills
 * the views. Cancel only dismisses; confirm dismisses, then calls the listener.
 */
package com.daltalia.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;
import com.cynovio.utils.UiUtils;

public class UserPerfectDialog extends BaseDialogFragment implements View.OnClickListener {
    private String cancelBtn;
    private String confimBtn;
    private String mTitle;
    private String mMsg;
    private View.OnClickListener mConfirmClickListener;

    /**
     * The only way to pass texts and a listener, since that constructor is private.
     */
    public static BaseDialogFragment getInstance(String title, String msg, String cancel, String confim, View.OnClickListener listener) {
        return new UserPerfectDialog( title, msg, cancel, confim, listener);
    }

    public UserPerfectDialog() {
    }

    /**
     * The texts are also kept in the arguments; the listener can't be, so a fragment the system
     * rebuilds has none and its confirm button only closes it.
     */
    private UserPerfectDialog(String title, String msg, String cancel, String confim, View.OnClickListener listener) {
        mTitle = title;
        mMsg = msg;
        mConfirmClickListener = listener;
        cancelBtn = cancel;
        confimBtn = confim;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("cancel", cancel);
        args.putString("confim", confim);
        setArguments(args);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_operation_dialog_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // A null mTitle marks a fragment re-created through the no-arg constructor, whose fields
        // are unset; the arguments then refill all four texts. If the caller passed a null title,
        // the arguments hold the same values, so the reload changes nothing.
        if (mTitle == null && getArguments() != null) {
            Bundle args = getArguments();
            mTitle = args.getString("title");
            mMsg = args.getString("msg");
            cancelBtn = args.getString("cancel");
            confimBtn = args.getString("confim");
        }
        rootView.setBackgroundDrawable(UiUtils.getShapeRectangle(5, Color.WHITE, 0,
                Color.WHITE));

        TextView titleTv = findView(R.id.bodl_title_tv);
        TextView msgTv = findView(R.id.bodl_msg_tv);
        TextView cancelTv = findView(R.id.bodl_cancel_btv);
        TextView confirmTv = findView(R.id.bodl_confirm_btv);
        // Back presses and outside touches don't close it; only the two buttons do.
        setCancelable(false);

        titleTv.setText(mTitle);
        msgTv.setText(mMsg);

        cancelTv.setText(cancelBtn);
        // 0xffbbbbbb is an opaque light grey in ARGB, with alpha ff.
        cancelTv.setTextColor(0xffbbbbbb);
        confirmTv.setText(confimBtn);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bodl_confirm_btv:
                // The dialog is dismissed before the listener runs, so the listener sees it
                // closed. dismissAllowingStateLoss avoids a crash after state is saved. A rebuilt
                // dialog has no listener.
                dismissAllowingStateLoss();
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(v);
                }
                break;
            case R.id.bodl_cancel_btv:
                // Cancel reports nothing to the caller.
                dismissAllowingStateLoss();
                break;
        }
    }
}
