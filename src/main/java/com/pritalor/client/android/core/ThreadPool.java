/*
 * Wraps a fixed-size executor; a size of zero or less makes the constructor throw
 * IllegalArgumentException.
 */
package com.pritalor.client.android.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的线程池
 */
public class ThreadPool {
	private ExecutorService executor;

	public ThreadPool(int size) {
		executor = Executors.newFixedThreadPool(size);
	}
}
