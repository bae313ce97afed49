/*
 * Base activity that, when created, records itself in a static weak reference, gets the shared
 * bitmap loader and decodes a default placeholder bitmap that subclasses can read through getters.
 * The loader's disk cache goes in a "bitmap" folder under the application's external cache
 * directory, or under the internal cache directory when there is no external one. A private
 * double-press exit routine is also kept here.
 */
package com.cynovio.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.cynovio.R;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.LoaderInterface;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class AllBaseFragmemtActivity extends FragmentActivity {

	public	boolean		isExit;
	private Bitmap 		mProdctBitmap;
 
	/**
	 * Weak reference so this static holder does not keep a finished activity alive; each onCreate
	 * overwrites it, so it points at the most recently created instance.
	 */
	private static WeakReference<AllBaseFragmemtActivity>  
	mWeakAllBaseFragmemtActivity = null;
	
	public synchronized static AllBaseFragmemtActivity getAllBaseFragmemtActivity(){
		// Returns null both before any instance was created and after the referenced activity has
		// been collected.
		return mWeakAllBaseFragmemtActivity != null ? mWeakAllBaseFragmemtActivity.get() : null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeakAllBaseFragmemtActivity = new WeakReference<AllBaseFragmemtActivity>(this);
		
		// The getCacheDir fallback covers a null external cache directory. Because
		// BitmapLoader.initInstance builds a loader only while none exists, only the first
		// activity's directory and the size 0 take effect.
		mBitmapLoader = BitmapLoader.getInstance(getApplicationContext(), 
				new File(BaseApplication.getApplication().
				getExternalCacheDir()==null?BaseApplication.getApplication().
						getCacheDir():BaseApplication.getApplication().
						getExternalCacheDir(), "bitmap"), 0);
		// Each activity instance decodes its own copy of the placeholder.
		mProdctBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_140_140);
	}

	private LoaderInterface 			mBitmapLoader;
	
	/**
	 * 获取位图加载器
	 */
	public LoaderInterface getBitmapLoader() {
		return mBitmapLoader;
	}
	
	public Bitmap getProdctBitmap() {
		return mProdctBitmap;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出应用
	 * @return 是否处于待退出状态
	 */
	private boolean exitApp() {
		// Acts only when the fragment back stack is empty; otherwise isExit is returned unchanged.
		if(getSupportFragmentManager().getBackStackEntryCount()==0){
			if (!isExit) {
				isExit = true;
				ToastUtil.shortToast(this, "再按一次退出");
				// The first press arms isExit and clears it 2000 ms later, so a second press
				// inside that window exits. For example, presses at 0 and 1500 ms exit, but a
				// press at 2500 ms only shows the toast again.
				BaseFragment.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				ActivityCollector.finishAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
		return isExit;
	}
	
	/**
	 * 设置窗体后退接口
	 * @param callback
	 */
	public void setCallback(ActivityBackCallback callback) {
		this.callback = callback;
	}
	
	private volatile ActivityBackCallback 	callback;
}
