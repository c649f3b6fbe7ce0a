/*
 * Receives one package's stats from getPackageSizeInfo and adds its cache size to the static
 * totals on CacheInfoProvider. The observer holding the last index sets
 * ScoreCalculator.spaceScanDone when its callback arrives, even if succeeded is false or no stats
 * came back.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

final  class CacheSizeObserver extends  IPackageStatsObserver.Stub {

	final CacheInfoProvider owner;
	private final int packageIndex;

	CacheSizeObserver(CacheInfoProvider owner, int  packageIndex) {
		this.owner = owner;
		this.packageIndex = packageIndex;
	}


	@Override
	public final void onGetStatsCompleted(final PackageStats pStats,
			final boolean succeeded) {

		// Packages with no cache, or with no stats, are neither counted nor added.
		if (pStats != null && pStats.cacheSize > 0) {
			++ owner.cachedPackageCount;
			owner.totalCacheSize += pStats .cacheSize;
		}

		// 最后一个应用统计完成
		if (packageIndex == owner.packageCount - 1) {
			ScoreCalculator.spaceScanDone = true;
		}
	}
}
