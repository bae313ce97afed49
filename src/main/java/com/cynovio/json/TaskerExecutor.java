/*
 * Shared pool of five threads over an unbounded queue, so extra tasks wait in the queue instead of
 * being rejected.
 */
package com.cynovio.json;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 共用的后台线程池, 执行 Tasker 及其他后台任务
 */
public class TaskerExecutor extends ThreadPoolExecutor {

	private static TaskerExecutor mInstance;

	private TaskerExecutor() {
		super(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Idle threads end after 60 seconds and are created again on demand.
		allowCoreThreadTimeOut(true);
	}

	/**
	 * 线程池被 shutdown 之后再取时新建一个
	 */
	public static synchronized TaskerExecutor getInstance() {
		if (mInstance == null || mInstance.isShutdown()) {
			mInstance = new TaskerExecutor();
		}
		return mInstance;
	}
}
