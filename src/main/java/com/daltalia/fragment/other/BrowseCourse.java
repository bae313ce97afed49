/*
 * Full-screen image page built from a bitmap and a config key. On setup it stores true under the
 * key and shows the bitmap as the image view's background. The close button pops the back stack,
 * and onDestroy recycles the bitmap.
 */
package com.daltalia.fragment.other;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.daltalia.distributors.R;
import com.daltalia.utils.AppUtils;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ConfigUtils;

@SuppressLint("ValidFragment")
public class BrowseCourse extends BaseFragment implements View.OnClickListener{

	/**
	 * Owned by this fragment once passed in: onDestroy recycles it, so the caller must not draw it
	 * afterwards.
	 */
	private Bitmap mBitmap;
	private String mCacheKey;
	
	public BrowseCourse(Bitmap bitmap,String cacheKey) {
		mBitmap = bitmap;
		mCacheKey = cacheKey;
	}
	
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.browse_pay_course_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// The flag is written as soon as the page sets up, before any close.
		ConfigUtils.putBoolean(activity, mCacheKey, true);
		findView(R.id.bpcl_image_iv).setBackground(new BitmapDrawable(mBitmap));
		findView(R.id.bpcl_close_btn).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		AppUtils.popBackStack((FragmentActivity)activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarding on isRecycled avoids recycling twice, and the field is nulled so it cannot be
		// reused.
		if(mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
}
