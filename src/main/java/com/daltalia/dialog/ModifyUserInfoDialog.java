/*
 * Abstract two-button dialog: onCreateDialog inflates the layout, fills the title and message, and
 * sends both buttons to onClick. Cancel only closes it; confirm calls the subclass's confirm
 * first, then closes it.
 */
package com.daltalia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.daltalia.distributors.R;

public abstract class ModifyUserInfoDialog extends DialogFragment implements OnClickListener {

	private TextView titleTv;
	private TextView contentTv;
	private View rootView;
	private String title;
	private String content;

	public ModifyUserInfoDialog() {
		super();
	}

	/**
	 * The texts live only in fields, so a fragment the system re-creates through the no-arg
	 * constructor shows the views as inflated.
	 */
	public ModifyUserInfoDialog(String title, String content) {
		this.title = title;
		this.content = content;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.modify_user_info_dialog,
				null);
		titleTv = rootView.findViewById(R.id.muid_title_tv);
		contentTv = rootView.findViewById(R.id.muid_content_tv);
		rootView.findViewById(R.id.muid_cancel_btv).setOnClickListener(this);
		rootView.findViewById(R.id.muid_confirm_btv).setOnClickListener(this);
		// Both texts are set when either is non-empty, so a null one clears its view; with both
		// empty the views keep their inflated text.
		if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)){
			titleTv.setText(title);
			contentTv.setText(content);
		}
		Dialog dialog = new Dialog(getActivity(), com.ericssonlabs.R.style.MyDiyDialogTheme);
		dialog.setCancelable(true);
		dialog.setContentView(rootView);

		return dialog;
	}

	public abstract void confirm();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.muid_cancel_btv:
			dismiss();
			break;

		case R.id.muid_confirm_btv:
			confirm();
			dismiss();
			break;
		}
	}
}
