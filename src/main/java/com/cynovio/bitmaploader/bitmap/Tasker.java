/*
 * Loads the image for one view off the main thread. It reads from disk, falls back to the network,
 * and stores the result in the memory cache. It then posts to the loader's handler to set the
 * image as the view's background, but only while the view's tag still equals this task's key. The
 * view and loader are held through weak references, so if either is collected the task stops.
 */
package com.cynovio.bitmaploader.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cynovio.R;
import com.cynovio.bitmaploader.BitmapLoader;

import java.lang.ref.WeakReference;

public class Tasker implements Runnable {
	private Bitmap mBitmap;
	private String mUrl;
	private String mKey;
	private WeakReference<View> mWeakView;
	private WeakReference<BitmapLoader> mWeakBitmapLoader;

	public Tasker(BitmapLoader bitmapLoader, WeakReference<View> weakView,
			String url, String key) {
		mUrl = url;
		mKey = key;
		mWeakView = weakView;
		mWeakBitmapLoader = new WeakReference<BitmapLoader>(bitmapLoader);
	}

	@Override
	public void run() {
		BitmapLoader bitmapLoader = mWeakBitmapLoader.get();
		View view = mWeakView.get();
		if (bitmapLoader == null || view == null) {
			return;
		}
		// getFromNet refuses to run on the main thread, so this task must run on a worker thread.
		mBitmap = bitmapLoader.getBitmapDiskLruCache().getFromDisk(mKey,
				view.getMeasuredWidth(), view.getMeasuredHeight());
		if (mBitmap == null) {
			mBitmap = bitmapLoader.getBitmapDiskLruCache().getFromNet(mUrl, mKey,
					view.getMeasuredWidth(), view.getMeasuredHeight());
		}

		if (mBitmap != null) {
			bitmapLoader.getBitmapLruCache().addBitmapToMemoryCache(mKey, mBitmap);
			// The view is fetched again because the download may have taken long enough for it to
			// be collected.
			View v = mWeakView.get();
			if (v == null) {
				return;
			}
			Object tag = v.getTag(R.id.image_tag_id);
			// The tag is checked here and again inside the posted runnable, because the view may
			// be rebound to a different key in between and must not show a stale image.
			if (mKey.equals(tag)) {
				bitmapLoader.getHandler().post(new Runnable() {
					@Override
					public void run() {
						View v = mWeakView.get();
						if (v == null) {
							return;
						}
						Object tag = v.getTag(R.id.image_tag_id);
						if (mKey.equals(tag)) {
							v.setBackgroundDrawable(new BitmapDrawable(v
									.getContext().getResources(), mBitmap));
						}
					}
				});
			}
		}
	}
}
