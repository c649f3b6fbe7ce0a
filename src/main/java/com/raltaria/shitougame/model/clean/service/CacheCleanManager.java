/*
 * Keeps the ScoreCalculator shared with the scoring thread. startScoring builds a
 * CacheInfoProvider and a TestNetSpeedUtils around the service, installs a fresh calculator, then
 * starts a PeriodicCacheTask thread that reads the calculator through this object on each pass.
 * forwardResult hands a start request to whichever calculator is current at the time of the call.
 */
package com.raltaria.shitougame.model.clean.service;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;

/**
 * Holds the ScoreCalculator that PeriodicCacheTask reads. startScoring replaces it, so later
 * forwardResult calls go to the new instance.
 */
final class CacheCleanManager {

	ScoreCalculator scoreCalculator;
	final AboutRunningTasksService service;

	public CacheCleanManager(AboutRunningTasksService service, ScoreCalculator scoreCalculator) {
		this.service = service;
		this.scoreCalculator = scoreCalculator;
	}

	public final void startScoring() {
		CacheInfoProvider provider = new CacheInfoProvider(service);
		TestNetSpeedUtils netSpeedUtils = new TestNetSpeedUtils();
		// Assigned before Thread.start, so the task's first pass already sees the new calculator.
		this.scoreCalculator = new ScoreCalculator();
		new Thread(new PeriodicCacheTask(this, provider, netSpeedUtils)).start();
	}

	public final void forwardResult(int startFrom, BlackListEntry game, String appPackage) {
		this.scoreCalculator.markPendingStart(startFrom, game, appPackage);
	}
}
