/*
 * Shows a loading dialog while a request runs and closes it when the request ends. Because
 * onPrepare and onFinish are final, subclasses use onPrepares and onFinished as their hooks
 * instead. The dialog made in onPrepare is kept in mLoadingDialog so that onFinish can close it,
 * which means onPrepare has to run first for the dialog to be dismissed.
 */
package com.daltalia.http;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.daltalia.dialog.LoadingDialog;

/**
 * 请求期间显示加载对话框, 请求结束后关闭
 */
public abstract class BufferDialogJsonCallback extends DefaultJsonCallback {
	private volatile DialogFragment mLoadingDialog;
	private String mHintMsg;
	private boolean mCancelable;
	private FragmentActivity mFragmentActivity;

	/**
	 * 
	 * @param FragmentActivity
	 *            必须传入对应的请求类<br/>
	 *            此参数为{@link FragmentActivity},<br/>
	 * @param cancelable
	 *            点击屏幕外是否能取消
	 */
	public BufferDialogJsonCallback(FragmentActivity FragmentActivity,
			boolean cancelable) {
		this(FragmentActivity, null, cancelable);
	}

	/**
	 * 
	 * @param FragmentActivity
	 *            必须传入对应的请求类<br/>
	 *            此参数为{@link FragmentActivity},<br/>
	 * @param message
	 *            对话框的提示语<br/>
	 * @param cancelable
	 *            点击屏幕外是否能取消
	 */
	public BufferDialogJsonCallback(FragmentActivity FragmentActivity,
			String message, boolean cancelable) {
		mHintMsg = message;
		mCancelable = cancelable;
		this.mFragmentActivity = FragmentActivity;
	}

	@Override
	public final void onPrepare() {
		// The dialog is attached through the activity given to the constructor, so that activity
		// must be non-null.
		mLoadingDialog = LoadingDialog.getInstance(mHintMsg, mCancelable);
		mLoadingDialog.show(mFragmentActivity.getSupportFragmentManager(), null);
		onPrepares();
	}

	public void onPrepares() {

	}

	@Override
	public final void onFinish(int status) {
		// Exceptions from dismissing the dialog or from a subclass's onFinished are caught and
		// ignored here.
		try {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismissAllowingStateLoss();// 取消显示
				// Clearing the field makes a second onFinish skip the dismissal instead of closing
				// the same dialog again.
				mLoadingDialog = null;
			}
			onFinished(status);

		} catch (Exception e) {
			// 忽略关闭对话框及回调中的异常
		}
	}

	public void onFinished(int status) {

	}

}
