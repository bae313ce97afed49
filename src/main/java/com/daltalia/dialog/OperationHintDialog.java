package com.daltalia.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daltalia.distributors.R;

/**
 * The hint is passed only through the constructor, so a fragment rebuilt by the system would show
 * no hint.
 */
@SuppressLint("ValidFragment")
public class OperationHintDialog extends DialogFragment {

	private TextView mHintTextTv;
	private String mHintText;

	public OperationHintDialog(String hint_text) {
		this.mHintText = hint_text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		View root = inflater.inflate(R.layout.collect_shop_succeed_dialog_layout, null);
		mHintTextTv = (TextView)root.findViewById(R.id.sssdl_hint_text_tv);
		setHintText(mHintText);
		return root;
	}

	/**
	 * This uses mHintTextTv, so it is only valid after onCreateView has run.
	 */
	public final void setHintText(String hint_text) {
		mHintTextTv.setText(hint_text);
	}

}
