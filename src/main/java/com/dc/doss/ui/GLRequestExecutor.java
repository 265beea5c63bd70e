/*
 * Runs background work on one fixed pool of 15 threads, shared by the whole process and created
 * when the class loads. Tasks beyond 15 wait in the pool's unbounded queue.
 */
package com.dc.doss.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {

	private static ExecutorService threadPool;
	private static final int THREAD_NUMBER = 15;

	static {
		threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	}

	public static void doAsync(Runnable command) {
		threadPool.execute(command);
	}

	/**
	 * Returns the shared pool itself; shutting it down makes later doAsync calls be rejected.
	 */
	public static ExecutorService getThreadPool() {
		return threadPool;
	}
}
