/*
 * Wraps one ThreadPoolExecutor built from the constructor's sizes, with the keep-alive read as
 * milliseconds, and forwards task submission, removal and shutdown calls to it.
 */
package com.lanveria.model.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadProxy {

	private long keepAliveTime;
	private int corePoolSize;
	private int maximumPoolSize;
	private ThreadPoolExecutor threadPoolExecutor;
	

	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		initThreadPool();
	}

	private void initThreadPool() {
		TimeUnit unit = TimeUnit.MILLISECONDS;
		// The queue has no capacity bound, so once corePoolSize threads are busy, new tasks wait
		// here and the pool does not grow toward maximumPoolSize.
		BlockingQueue<Runnable> workQueu = new LinkedBlockingQueue<Runnable>();
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		// With an unbounded queue, the tasks rejected here are those handed in after shutdown, and
		// they are dropped without an exception.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
		
		// A new executor is built only when none exists or the current one is shut down or
		// terminated.
		if(threadPoolExecutor==null||threadPoolExecutor.isShutdown()||threadPoolExecutor.isTerminated()){
			synchronized (this) {
				if(threadPoolExecutor==null||threadPoolExecutor.isShutdown()||threadPoolExecutor.isTerminated()){
					threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
							maximumPoolSize, keepAliveTime, unit, workQueu, threadFactory,
							handler);
				}
			}
		}
	}

	public Future<?> submit(Runnable task) {
		return threadPoolExecutor.submit(task);
	}

	public void execute(Runnable task) {
		threadPoolExecutor.execute(task);
	}

	public boolean remove(Runnable task) {
		return threadPoolExecutor.remove(task);
	}

	public List<Runnable> shutdownNow(){
		return threadPoolExecutor.shutdownNow();
	}
	
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}

}
