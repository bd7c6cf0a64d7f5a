/*
 * Lazily builds and hands out one shared ThreadProxy with 27 core threads, at most 30 threads and
 * a 2000 ms keep-alive.
 */
package com.lanveria.model.factory;

import com.lanveria.model.proxy.ThreadProxy;

/**
 * 
 *线程池工厂
 */
public class ThreadPoolFactory {
	private static ThreadProxy threadPool;
	private ThreadPoolFactory() {
	}
	
	public static ThreadProxy getThreadPool() {
		
		if(threadPool == null) {
			 synchronized (ThreadPoolFactory.class) {
				 if(threadPool == null) {
					 threadPool = new ThreadProxy(27, 30, 2000);
				}
			 }
		}
		return threadPool;
		
	}
	
	public static void clearObject(){
		// Only drops the reference; the next getThreadPool call builds a new ThreadProxy.
		if(threadPool!=null){
			threadPool=null;
		}
		
	}
}
