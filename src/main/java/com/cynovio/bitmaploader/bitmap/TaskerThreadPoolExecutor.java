/*
 * Runs image tasks on at most three threads over an unbounded deque, and lets a caller put a task
 * at the head of the queue.
 */
package com.cynovio.bitmaploader.bitmap;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载线程池, 可以插队
 */
public class TaskerThreadPoolExecutor extends ThreadPoolExecutor {

	public TaskerThreadPoolExecutor() {
		super(3, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
		// Idle threads, core threads included, end after 60 seconds.
		allowCoreThreadTimeOut(true);
	}

	/**
	 * index 小于0时放到队列最前面, 最先执行; 否则同 execute
	 */
	public void add(int index, Runnable task) {
		// Head insertion happens only when all core threads exist; otherwise execute starts a
		// thread for the task at once.
		if (index < 0 && getPoolSize() >= getCorePoolSize()) {
			((LinkedBlockingDeque<Runnable>) getQueue()).offerFirst(task);
		} else {
			execute(task);
		}
	}

	public BlockingQueue<Runnable> getBlockingQueue() {
		return getQueue();
	}
}
