/*
 * Two-button dialog built on BaseDialogFragment's hooks: initView inflates the layout, and
 * initData gives it a white background with 5-pixel corners. It wires cancel to onClick, which
 * dismisses, and confirm straight to the caller's listener.
 */
package com.daltalia.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;

public class ShopCartDeleteDialog extends BaseDialogFragment implements View.OnClickListener{
    private View.OnClickListener mListener;

    /**
     * Must be set before initData runs, since the confirm button receives the listener at that
     * point; later calls don't reach the button.
     */
    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_cart_delete_dialog_layout, null);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(5f);
        rootView.setBackground(gradientDrawable);

        findView(R.id.scddl_cancel_btv).setOnClickListener(this);
        // The dialog doesn't dismiss itself on confirm; the caller's listener has to close it.
        findView(R.id.scddl_confirm_btv).setOnClickListener(mListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scddl_cancel_btv:
                dismiss();
                break;
            case R.id.scddl_confirm_btv:
                if(null != mListener) {
                    mListener.onClick(v);
                }
                break;
        }
    }
}
