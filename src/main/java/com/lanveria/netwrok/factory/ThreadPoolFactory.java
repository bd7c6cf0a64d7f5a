/*
 * Lazily creates one shared ThreadProxy under the class lock. clearObject only drops the
 * reference, so the next getThreadPool builds a fresh pool.
 */
package com.lanveria.netwrok.factory;

import com.lanveria.netwrok.proxy.ThreadProxy;

public class ThreadPoolFactory {
private ThreadPoolFactory(){
		
	}
	private static ThreadProxy threadPool;
	public static ThreadProxy getThreadPool(){
		if(threadPool==null){
			synchronized (ThreadPoolFactory.class) {
				if(threadPool==null){
					threadPool=new ThreadProxy(5,10,3000);
				}
			}
		}
		return threadPool;
	}
	
	public static void clearObject(){
		if(threadPool!=null){
			threadPool = null;
		}
	}
}
