/*
 * Asks the package manager to free cached app data across the device by calling a hidden method
 * through reflection. A CleanObserver gets the completion callback and reads notifyWhenDone from
 * this cleaner.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 程序缓存清理的类
 * 实现对系统程序缓存文件的清理
 * 
 */
public final class CacheCleaner {

	private final String freeMethodName = "freeStorageAndNotify";
	Context context;
	/**
	 * Read by CleanObserver on completion; only when true does it set the floating service's
	 * cacheCleaned flag.
	 */
	boolean notifyWhenDone = false;

	public CacheCleaner(Context context, boolean notify) {
		this.context = context;
		notifyWhenDone = notify;
	}

	/**
	 * 清理设备中所有程序的缓存
	 */
	public final void cleanAllCache() {

		PackageManager pm = context.getPackageManager();
		try {
			// 只能通过反射来执行该方法
			Method m = PackageManager.class.getDeclaredMethod(freeMethodName,
					new Class[] { long.class,
							IPackageDataObserver.class });
			m.setAccessible(true);
			CleanObserver observer = new CleanObserver(this);

			// 执行清理所有缓存，完成后回调observer
			m.invoke(pm, new Object[] { new Long(10240000000L),
					observer });
		} catch (Exception e) {
			// Any reflection or invocation failure is only logged, so callers get no signal that
			// cleaning did not start.
			Log.e("nena", "cleanAllCache   __" + e);
		}
	}

}
