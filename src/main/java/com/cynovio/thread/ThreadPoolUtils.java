/*
 * Submits tasks to the shared TaskerExecutor, which is recreated if it was shut down.
 */
package com.cynovio.thread;

import com.cynovio.json.TaskerExecutor;

public class ThreadPoolUtils {

	/**
	 * 在共用的后台线程池中执行任务
	 */
	public static void execute(Runnable task) {
		TaskerExecutor.getInstance().execute(task);
	}
}
