/*
 * Sums the cache size of every installed package by invoking PackageManager's getPackageSizeInfo
 * through reflection, once per package, each call with a CacheSizeObserver that adds its result to
 * the static totals here. The results arrive through the observers' callbacks, after
 * queryAllCacheSizes has returned.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.List;

public class CacheInfoProvider {
	Context context;
	private PackageManager packageManager;
	// 缓存
	public static long totalCacheSize = 0l;
	public static int cachedPackageCount = 0;
	private final String sizeMethodName = "getPackageSizeInfo";
	int packageCount = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CacheInfoProvider(Context context) {
		
		this.context = context;
		packageManager = context.getPackageManager();
	}

	/**
	 * 查询总的缓存
	 */
	public final void queryAllCacheSizes() {
		//查询所有已安装应用的内置存储缓存
		Method method;
		List<PackageInfo > installedPackages = packageManager.
		getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		packageCount = installedPackages.size();
		for (int i = 0 ; i < packageCount; i ++ ) {

			// The total is reset only inside the loop, so an empty package list leaves the
			// previous total in place and no observer ever sets the done flag.
			if (i == 0) totalCacheSize = 0;
			String packageName = 
				installedPackages.get(i).packageName;
			try {
				method = PackageManager.class.getMethod(sizeMethodName, 
						String.class , IPackageStatsObserver.class );
				method.invoke(packageManager, packageName,
					new CacheSizeObserver(this, i));
			} catch (Exception ex ) {
				ex.printStackTrace();
			}
		}
	}
}
