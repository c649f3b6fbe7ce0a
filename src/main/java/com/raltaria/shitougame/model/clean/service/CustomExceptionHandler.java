/*
 * Logs the message of each uncaught throwable under this class's tag. It then passes the thread
 * and throwable on to the handler that was the default when this object was constructed.
 */
package com.raltaria.shitougame.model.clean.service;

import android.util.Log;

// 记录未捕获的异常后交给系统默认的处理器
final class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	final AboutRunningTasksService service;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CustomExceptionHandler(AboutRunningTasksService service) {
		this.service = service;
		Log.d("CustomExceptionHandler", "------------ CustomExceptionHandler ------------");
		// Captured in the constructor, so installing this object as the default later does not
		// make it delegate to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		Log.e("CustomExceptionHandler", "------------ uncaughtException ------------ " +throwable.getMessage());
		defaultHandler.uncaughtException(thread, throwable);
	}
}
