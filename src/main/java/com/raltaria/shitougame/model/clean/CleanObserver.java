package com.raltaria.shitougame.model.clean;

import android.content.pm.IPackageDataObserver;
import android.util.Log;

import com.raltaria.shitougame.model.clean.service.TopFloatService;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;

/**
 * This callback arrives over binder, not necessarily on the main thread. It zeroes the cache
 * counters and sets cacheCleaned only if the cleaner was built with notify.
 */
final class CleanObserver extends IPackageDataObserver.Stub {
	//包清理后的回调函数
	@Override
	public final void onRemoveCompleted(String packageName, boolean succeeded) {
		Log.e("nena", "done of cleanAllCache");
		
		//重置缓存数据
		CacheInfoProvider.totalCacheSize = 0;
		CacheInfoProvider.cachedPackageCount = 0;
		
		if (owner.notifyWhenDone) {
			//标记清理已完成
			TopFloatService.cacheCleaned = true;
		}
	}

	CleanObserver(CacheCleaner owner) {
		this.owner = owner;
	}

	final CacheCleaner owner;
}
