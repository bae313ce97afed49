/*
 * Untitled dialog that shows one hint string: onCreateView drops the window title, sets a
 * ColorDrawable background, inflates the layout and writes the hint into its text view through
 * setHintText.
 */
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
 * The hint passed to the constructor is also kept in the arguments, so a fragment rebuilt by the
 * system shows it again.
 */
@SuppressLint("ValidFragment")
public class OperationHintDialog extends DialogFragment {

	private TextView mHintTextTv;
	private String mHintText;

	public OperationHintDialog() {
	}

	public OperationHintDialog(String hint_text) {
		this.mHintText = hint_text;
		Bundle args = new Bundle();
		args.putString("hint_text", hint_text);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestWindowFeature has to run before the dialog's content is set, which happens only
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		View root = inflater.inflate(R.layout.collect_shop_succeed_dialog_layout, null);
		mHintTextTv = root.findViewById(R.id.sssdl_hint_text_tv);
		// A re-created fragment has a null field, so the hint is read back from the arguments.
		if (mHintText == null && getArguments() != null) {
			mHintText = getArguments().getString("hint_text");
		}
		setHintText(mHintText);
		return root;
	}

	/**
	 * Works only after onCreateView has found the text view; called earlier, mHintTextTv is null
	 * and this throws.
	 */
	public final void setHintText(String hint_text) {
		mHintTextTv.setText(hint_text);
	}

}
