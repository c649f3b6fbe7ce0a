/*
 * Runs one cleaning pass for TopFloatService on a worker thread. It kills the pending processes
 * and records the freed memory. For the environment-optimisation title it also clears caches and
 * waits for the handler to report them done. It then computes the after score and lets the
 * progress bar run to 100. Each stage posts an icon (message 9) and a text (message 1) to the
 * service handler and raises targetProgress, which ProgressRunnable climbs towards.
 */
package com.raltaria.shitougame.model.clean.service;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.clean.CacheCleaner;
import com.raltaria.shitougame.model.clean.CleanCpu;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;
import com.raltaria.shitougame.view.update.AppUpdatePreference;

final class CleanTask implements Runnable {

	final TopFloatService service;

    boolean running = true;

	CleanTask(TopFloatService service) {
		this.service = service;
	}

	/**
	 * Posts the icon as message 9 and the text as message 1, sets the new progress goal, then
	 * pauses the calling thread 700 ms before returning.
	 */
	private void sendProgress(Drawable icon, String text, int progress) {
        Message message = Message.obtain();
        message.what = 9;
        message.obj = icon;
        service.handler.sendMessage(message);
        Message textMessage = Message.obtain();
        textMessage.what = 1;
        textMessage.obj = text;
        service.handler.sendMessage(textMessage);
        service.targetProgress = progress;
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	@Override
    public final void run() {
        while (running) {
            AppUpdatePreference preference;
            CleanCpu cleanCpu;
            // Cleared at the top, so the body runs once unless something sets running back to true
            // before the loop check.
            running = false;
            preference = new AppUpdatePreference(service);
            this.sendProgress(service.getResources().getDrawable(R.drawable.parameter_hardware), "正在清理内存", 30);
            cleanCpu = new CleanCpu(service);
            // Read before killProcesses, from the static pending list; the count is later passed
            // to computeAfterScore.
            int procNum = CleanCpu.pendingKillPackages.size();
            // memoryUsed is taken before the kill and copied to releasedMemory afterwards, so both
            // fields hold the same pre-kill figure.
            service.cleanedMemory = CleanCpu.memoryUsed;
            cleanCpu.killProcesses(service.handler);
            service.releasedMemory = service.cleanedMemory;
            // Adds this pass's amount to the running total kept in preferences.
            preference.setCleanedMemory(preference.getCleanedMemory() + service.cleanedMemory);
            // Cache cleaning runs only for this title; other titles go straight to the after
            // score.
            if (TopFloatService.currentTitle.equals("石头游戏正在优化游戏环境")) {
                this.sendProgress(service.getResources().getDrawable(R.drawable.parameter_clean), "正在清理缓存", 55);
                CacheCleaner cacheCleaner = new CacheCleaner(service, true);
                cacheCleaner.cleanAllCache();
                // Polls once a second until TopFloatHandler sets cacheCleaned on message 8, then
                // resets the flag so a later pass waits again. There is no timeout: the loop ends
                // only once the flag is set.
                while (true) {
                    if (TopFloatService.cacheCleaned) {
                    	TopFloatService.cacheCleaned = false;
                        preference.setCleanedCache(preference.getCleanedCache() + service.cleanedCache);
                        this.sendProgress(service.getResources().getDrawable(R.drawable.parameter_speed), "正在优化网络", 80);
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            service.afterScore = new ScoreCalculator().computeAfterScore(service, procNum, service.cpuScore, service.gpuScore, service.netScore, new TestNetSpeedUtils());
            // With the goal at 100 and 15 ms per step, ProgressRunnable finishes the bar and then
            // posts message 3.
            service.progressDelay = 15;
            service.targetProgress = 100;
        }
    }
}
