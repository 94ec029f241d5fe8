/*
 * Queues each task on one static pool shared by all callers.
 */
package com.yz.rc.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work on one fixed pool of threads.
 */
public class ThreadPoolUtils {
	/**
	 * Five threads; further tasks wait in the pool's queue until a thread is free.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
