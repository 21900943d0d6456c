/*
 * Installs a process-wide uncaught exception handler that forwards every crash to whichever
 * default handler was set before it.
 */
package com.netease.nusdk.helper;

import android.app.Application;

public class NEExceptionHandler implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private volatile static NEExceptionHandler INSTANCE;
	private NEExceptionHandler(){
		
	}
	public static NEExceptionHandler getInstance(){
		if(INSTANCE == null){
			synchronized(NEExceptionHandler.class){
				if(INSTANCE == null){
					synchronized (NEExceptionHandler.class) {
						INSTANCE = new NEExceptionHandler();
					}
				}
			}
		}
		return INSTANCE;
	}
	/**
	 * The previous default is captured before being replaced, so the chain is preserved.
	 */
	public void init(Application application){
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// With no earlier default handler, nothing further happens to the exception here.
		if(mDefaultHandler != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
