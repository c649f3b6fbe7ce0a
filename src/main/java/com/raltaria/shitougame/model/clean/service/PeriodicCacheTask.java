/*
 * Loops forever on the thread that CacheCleanManager starts. Each pass refreshes cache sizes,
 * computes the CPU, net and GPU scores, then the before score, and sleeps one minute.
 */
package com.raltaria.shitougame.model.clean.service;

import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;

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
			// Read through owner on every call, so a calculator installed by startScoring is used
			// from the next call on. An interrupt is only logged and the loop continues.
			owner.scoreCalculator.computeCpuNetGpuScore(owner.service);
			owner.scoreCalculator.computeBeforeScore(owner.service);
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
