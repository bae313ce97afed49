/*
 * Abstract activity template whose onCreate runs a fixed sequence. It first does the parent setup
 * and hides the title, then creates a Handler and registers with ActivityCollector. After that it
 * asks the subclass for its root view, sets it as content and then calls initData and
 * initListener. onDestroy unregisters under the same TAG key, and the findView helpers search the
 * stored rootView.
 */
package com.cynovio.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.cynovio.interfaces.FragmentCallback;

/**
 *  Activity基类
 */
public abstract class BaseFragmentActivity extends AllBaseFragmemtActivity 
implements Handler.Callback ,FragmentCallback, Runnable {
	
	/** 消息处理器 */
	public 	Handler handler;
	/** 是否退出 true:是 false:否 */
	public 	boolean isExit;
	/** 主界面 */
	public View 	rootView;
	/** 类名 */
	public  String 	TAG = this.getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		rootView = initView(savedInstanceState);
		setContentView(rootView);
		// Called without view arguments, so the varargs array is empty here.
		initData(savedInstanceState);
		initListener();
	}
	
	/**
	 * 初始化
	 */
	protected final void init(){
		handler = new Handler(BaseFragmentActivity.this);
		// The key is TAG, the simple class name, which onDestroy also uses to remove this entry.
		ActivityCollector.addActivity(TAG, this);
	}
	
	@Override
	protected void onDestroy() {
		isExit = true;
		ActivityCollector.removeActivity(TAG);
		super.onDestroy();
	}
	
	/**
	 * 初始化视图
	 * @param savedInstanceState
	 * @return
	 */
	public abstract View initView(Bundle savedInstanceState);
	
	/**
	 * 初始化数据
	 * @param savedInstanceState
	 */
	public  abstract void initData(Bundle savedInstanceState, View... view);
	/**
	 * 设置监听器
	 * @param view
	 */
	public void initListener(View... view){};

	@Override
	public void run() {

	}
	
	
	/**
	 * 主线程执行任务
	 * @param task 执行任务
	 */
	public void execMainThreadTask(Runnable task){
		// Only worker threads may call this; a call on the main thread throws, and otherwise the
		// task is posted to the UI thread.
		if(Thread.currentThread() == Looper.getMainLooper().getThread()){  
			throw new RuntimeException(TAG + " execMainThreadTask 方法只能在子线程中执行");
		}
		runOnUiThread(task);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage.
		return false;
	}

	public final Handler getHandler() {
		return handler;
	}
	
	/**
	 * 把主窗体的View控件查出来
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id){
		// rootView is only set in onCreate, so both lookups need onCreate to have run first.
		return (T) rootView.findViewById(id);
	}
	
	/**
	 * 把主窗体的View控件查出来
	 * @param tag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(String tag){
		return (T) rootView.findViewWithTag(tag);
	}
}
