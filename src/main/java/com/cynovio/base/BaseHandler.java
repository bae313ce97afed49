/*
 * Holds its owner weakly so pending messages do not keep it alive, and forwards a message to the
 * callback only while the owner still exists.
 */
package com.cynovio.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有者的Handler: 持有者被回收后不再把消息交给回调
 */
public class BaseHandler<T> extends Handler {

	private final WeakReference<T> mOwner;
	private final Handler.Callback mCallback;

	public BaseHandler(T owner, Handler.Callback callback) {
		// Binds to the calling thread's Looper, so it must be created on a thread that has one.
		super();
		mOwner = new WeakReference<T>(owner);
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mOwner.get() != null) {
			mCallback.handleMessage(msg);
		}
	}
}
