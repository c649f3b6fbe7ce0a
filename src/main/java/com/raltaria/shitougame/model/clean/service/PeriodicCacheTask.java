package com.raltaria.shitougame.model.clean.service;

import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;

/**
 * Every 60 seconds, refreshes cache sizes, then the CPU/net/GPU scores, then the before score. The
 * calculator is read from owner on each pass, so a replacement takes effect on the next round.
 */
final class PeriodicCacheTask implements Runnable {

	final CacheCleanManager owner;
	private final CacheInfoProvider provider;
	private final TestNetSpeedUtils speedUtils;
	PeriodicCacheTask(CacheCleanManager owner, CacheInfoProvider provider, TestNetSpeedUtils speedUtils) {
		this.owner = owner;
		this.provider = provider;
		this.speedUtils = speedUtils;
	}

	@Override
	public final void run() {
		while (true) {
			provider.queryAllCacheSizes();
			ScoreCalculator calculator = owner.scoreCalculator;
			AboutRunningTasksService service = owner.service;
			TestNetSpeedUtils speedUtils = this.speedUtils;
			calculator.computeCpuNetGpuScore(service);
			owner.scoreCalculator.computeBeforeScore(owner.service);
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
