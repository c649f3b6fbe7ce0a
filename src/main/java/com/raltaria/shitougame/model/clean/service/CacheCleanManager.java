package com.raltaria.shitougame.model.clean.service;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;

/**
 * Holds the ScoreCalculator that PeriodicCacheTask reads. startCleaning replaces it, so later
 * forwardResult calls go to the new instance.
 */
final class CacheCleanManager {

	ScoreCalculator cleanManager;
	final AboutRunningTasksService service;

	public CacheCleanManager(AboutRunningTasksService service, ScoreCalculator cleanManager) {
		this.service = service;
		this.cleanManager = cleanManager;
	}

	public final void startCleaning() {
		CacheInfoProvider provider = new CacheInfoProvider(service);
		TestNetSpeedUtils netSpeedUtils = new TestNetSpeedUtils();
		this.cleanManager = new ScoreCalculator();
		// Every call starts another endless polling thread.
		new Thread(new PeriodicCacheTask(this, provider, netSpeedUtils)).start();
	}

	public final void forwardResult(int command, BlackListEntry entry, String text) {
		this.cleanManager.markPendingStart(command, entry, text);
	}
}
