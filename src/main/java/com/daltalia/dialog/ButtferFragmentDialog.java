/*
 * Builds a non-cancelable dialog by hand, showing an animated image and an optional message. The
 * message comes in through the constructor and is stored both in a field and in the arguments
 * bundle, so an instance recreated through the no-argument constructor reads it back in
 * onCreateDialog. The views created there are exposed through getters and setters, which return
 * null until the dialog has been built.
 */
package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.distributors.R;

@SuppressLint("ValidFragment")
public class ButtferFragmentDialog extends DialogFragment
{
	/**
	 * Fragment-manager tag, public so callers can show or find the dialog under it.
	 */
	public static final String TAG = "ButtferFragmentDialog";

	private View dialogView;
	private TextView messageTv;

	private ImageView imageIv;
	private Dialog dialog;
	private String msg;

	public ButtferFragmentDialog()
	{
		super();
	}

	public ButtferFragmentDialog(String msg)
	{
		super();
		this.msg = msg;
		Bundle args = new Bundle();
		args.putString("msg", msg);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The field is null only for an instance built through the no-argument constructor, such
		// as a recreated one; then the bundle supplies the message.
		if (msg == null && getArguments() != null)
		{
			msg = getArguments().getString("msg");
		}
		dialogView = View.inflate(getActivity(), R.layout.buffer_dialog_layout, null);
		messageTv = dialogView.findViewById(R.id.buffer_dialog_msg_tv);
		imageIv = dialogView.findViewById(R.id.buffer_dialog_image_iv);
		// The cast needs the layout to give the image view an AnimationDrawable background; any
		// other drawable throws ClassCastException. Calling start runs its frames.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageIv.getBackground();
		animationDrawable.start();
		dialog = new Dialog(getActivity(), com.ericssonlabs.R.style.MyDiyDialogTheme);
		// Back presses and outside touches do not close it, so code must dismiss the fragment.
		dialog.setCancelable(false);
		dialog.setContentView(dialogView);
		// A null or empty message leaves the text defined in the layout.
		if (!TextUtils.isEmpty(msg))
		{
			messageTv.setText(msg);
		}
		return dialog;
	}

	public View getDialogView()
	{
		return dialogView;
	}

	public void setDialogView(View dialogView)
	{
		this.dialogView = dialogView;
	}

	public TextView getMessageTv()
	{
		return messageTv;
	}

	public void setMessageTv(TextView messageTv)
	{
		this.messageTv = messageTv;
	}

	public ImageView getImageIv()
	{
		return imageIv;
	}

	public void setImageIv(ImageView imageIv)
	{
		this.imageIv = imageIv;
	}
}
