/*
 * Loading dialog showing an animated image and an optional hint, with cancelability chosen by the
 * caller. getInstance creates it through a private constructor that keeps both values in fields.
 * initData applies them after the layout is inflated and starts the frame animation.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.base.BaseDialogFragment;
import com.daltalia.distributors.R;

@SuppressLint("ValidFragment")
public class LoadingDialog extends BaseDialogFragment
{
	public static final String TAG = "LoadingDialog";
    private String mHintMsg;
    private boolean mCancelable;
    
    
    /**
     * Returns the plain DialogFragment type; callers show it themselves.
     */
    public static DialogFragment getInstance(String hintMsg, boolean cancelable)
	{
		return new LoadingDialog(hintMsg, cancelable);
	}
    
    private LoadingDialog(String hintMsg, boolean cancelable)
	{
    	mHintMsg = hintMsg;
    	mCancelable = cancelable;
	}

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null root means the root element's layout-parameter attributes are ignored.
        return inflater.inflate(R.layout.loading_dialog_layout, null);
    }
    
    @Override
    protected void initData(View rootView, Bundle savedInstanceState)
    {
        setCancelable(mCancelable);
        ImageView imageView = findView(R.id.ldl_image_iv);
        TextView messageTv = findView(R.id.ldl_msg_tv);
        // An empty or null hint keeps the text from the layout.
        if (!TextUtils.isEmpty(mHintMsg))
        {
            messageTv.setText(mHintMsg);
        }
        // The cast needs an AnimationDrawable background on the layout's image view; any other
        // drawable throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
    
}
