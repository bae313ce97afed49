/*
 * Activity with an empty FrameLayout as content that pops a custom dialog with an optional message
 * and two buttons. Login opens MainActivity and finishes this activity; exit finishes all
 * collected activities and kills the process. The static isShow flag allows one instance at a time
 * and is reset in onDestroy, and the static mDialog is shared by both click handlers.
 */
package com.daltalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.main.MainActivity;
import com.cynovio.base.ActivityCollector;
import com.cynovio.base.BaseActivity;
import com.cynovio.utils.DialogUtil;

public class UserLogoutDialog extends BaseActivity {

	public static final String MSG_NAME = "msgName";
	/**
	 * volatile so the write in onDestroy, made outside the lock, is seen by later show calls.
	 */
	private static volatile boolean isShow;
	private static Dialog mDialog;

	public static void show(Context context, String msgName) {
		Intent intent = new Intent(context, UserLogoutDialog.class);
		intent.putExtra(MSG_NAME, msgName);
		show(context, intent);
	}

	/**
	 * Checking and setting the flag under the class lock keeps two close calls from starting two
	 * activities. The flag is set once the start went through and cleared only in onDestroy. A
	 * context that is no activity starts it in a new task.
	 */
	public static void show(Context context, Intent intent) {
		synchronized (UserLogoutDialog.class) {
			if (!isShow) {
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				isShow = true;
			}
		}
	}

	@Override
	public View initView(Bundle savedInstanceState) {
		// The content stays an empty frame; everything the user sees is in the dialog built in
		// initData.
		return new FrameLayout(this);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		View root = View.inflate(this, R.layout.user_logout_dialog_layout,
				null);
		setMessage(root);
		root.findViewById(R.id.uldl_login_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(UserLogoutDialog.this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString( "titleType", "4");
						i.putExtras(bundle);
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and
						// closes the activities above it in the task.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						// The dialog is dismissed before this activity finishes, so its window
						// isn't left attached to a finished activity.
						DialogUtil.dismissDialog(mDialog);
						if (!UserLogoutDialog.this.isFinishing()) {
							UserLogoutDialog.this.finish();
						}
					}
				});
		root.findViewById(R.id.uldl_exit_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(mDialog);
						ActivityCollector.finishAllActivity();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
		mDialog = DialogUtil.showDiyDialog(this, root);
		mDialog.show();
	}

	private void setMessage(View root) {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String msgName = bundle.getString(MSG_NAME);
			// With no extras or an empty message, the text view keeps its inflated text.
			if (!TextUtils.isEmpty(msgName)) {
				TextView msgTv = root.findViewById(R.id.uldl_msg_tv);
				msgTv.setText(msgName);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isShow = false;
	}
}
