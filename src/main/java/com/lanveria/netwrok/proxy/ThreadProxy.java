/*
 * Wraps one ThreadPoolExecutor that callers share. The constructor stores the pool sizes and
 * keep-alive time and builds the executor at once. The public methods pass tasks and shutdown
 * requests straight to it. Tasks wait in an unbounded LinkedBlockingQueue, and DiscardPolicy
 * silently drops any task the executor rejects, such as one handed in after shutdown.
 */
package com.lanveria.netwrok.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程代理<br>
 * 功能说明: 提供一个线程池,使所有的线程对象共享此线程池<br>
 * 原理: 通过维护一个Executor接口对象来实现此代理类
 */
public class ThreadProxy {
	private ThreadPoolExecutor threadPoolExecutor;
	private int corePoolSize; // 核心池的大小
	private int maximumPoolSize; // 线程池的最大线程数目
	private long keepAliveTime; // 等待新任务的时间,单位毫秒

	// 调用构造函数的时候初始化一个默认的线程池
	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		initThreadPool(); // 创建线程池，并且初始化参数
	}

	/******************************************************* 私有方法 ********************************************************************************/
	/**
	 * 初始化线程池 根据情况建立合适的线程池
	 */
	private void initThreadPool() {
		TimeUnit unit = TimeUnit.MILLISECONDS;
		BlockingQueue<Runnable> workQueu = new LinkedBlockingQueue<>();
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		RejectedExecutionHandler handler = new java.util.concurrent.ThreadPoolExecutor.DiscardPolicy();

		// A new executor is built only when none exists or the current one is shut down or
		// terminated. The check repeats inside synchronized (this) so two callers cannot both
		// create one.
		if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()
				|| threadPoolExecutor.isTerminated()) { // 初始化为null或被关闭时
			synchronized (this) {
				if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()
						|| threadPoolExecutor.isTerminated()) {
					threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
							unit, workQueu, threadFactory, handler);
				}
			}
		}
	}

	/*****************************************************
	 * 公有方法 ********************************************************************************/

	/**
	 * 提交一个任务
	 * @param task Runnable 接口<br>
	 * @return 返回Future对象
	 */
	public Future<?> submit(Runnable task) {
		// After shutdown the DiscardPolicy drops the task, and the returned Future never
		// completes.
		return threadPoolExecutor.submit(task);
	}

	/**
	 * 提交一个任务，不返回结果的接口
	 * @param task Runnable 接口<br>
	 */
	public void execute(Runnable task) {
		threadPoolExecutor.execute(task);
	}

	/**
	 * 从线程池中移除一个任务
	 * @param task Runnable 接口
	 * @return 移除成功返回true,否则返回false
	 */
	public boolean remove(Runnable task) {
		return threadPoolExecutor.remove(task);
	}

	/**
	 * 停止所有正在执行的任务
	 * 
	 * @return 尚未执行的任务列表
	 */
	public List<Runnable> shutdownNow() {
		// Interrupts running workers and returns the queued tasks, which will not run.
		return threadPoolExecutor.shutdownNow();
	}

	/**
	 * 停止一个线程池服务，但已提交的任务会被执行完成，但不接受新的任务
	 */
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}
}
