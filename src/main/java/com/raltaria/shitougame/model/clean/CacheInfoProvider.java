/*
 * Starts a size query for every installed package by calling PackageManager's getPackageSizeInfo
 * through reflection, handing each call a CacheSizeObserver built from this provider and the
 * package's list index. Results come back asynchronously through that observer callback and not as
 * a return value. The static totalCacheSize is shared across instances, and GetScoreService reads
 * it and then zeroes it.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 缓存信息获取，即获取已安装的应用的cache大小，并把这些大小累加
 */
public class CacheInfoProvider {
	Context context;
	private PackageManager packageManager;	// 获取PackageManager对象，负责解析apk安装文件资源
	int packageCount;	// 应用的总数
	
	/**
	 * Static, so every instance and GetScoreService see one running value; it stays until a caller
	 * sets it back to 0.
	 */
	public static long totalCacheSize = 0;
	
	public CacheInfoProvider(Context context) {
		this.context = context;
		this.packageCount = 0;
		this.packageManager = context.getPackageManager(); // 通过上下文获取系统的PackageManager对象
	}
	
	/** 获取所有应用的缓存大小 **/
	public final void queryAllCacheSizes() {
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Also bounds the loop, so it holds the count from the latest scan.
		packageCount = packageInfos.size();	// 存储getInstalledPackages扫描到的App的个数
		for (int i = 0; i < packageCount; i++) {
			String packageName = packageInfos.get(i).packageName;	// 获取包名
			// getPackageSizeInfo不是sdk中公开的方法，因此通过反射在packageManager上调用，
			// 结果通过IPackageStatsObserver回调返回
			try {
				Method mGetSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo",
						new Class[] { String.class, IPackageStatsObserver.class });
				mGetSizeInfo.invoke(packageManager,
						new Object[] { packageName, new CacheSizeObserver(CacheInfoProvider.this, i) });
			}
			catch (Exception e) {
				// A reflective lookup or invoke failure is only printed, and the loop moves on to
				// the next package.
				e.printStackTrace();
			}
		}
	}
	
}
