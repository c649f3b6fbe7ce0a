/*
 * Runs on the service handler and reposts itself every 30 minutes (1,800,000 ms). Each pass checks
 * the speedup notice and, unless an update is already pending, checks for an app update. It also
 * refreshes video data when that is due and the network is up.
 */
package com.raltaria.shitougame.model.clean.service;

import com.raltaria.shitougame.model.clean.db.DBVideoUpdate;
import com.raltaria.shitougame.model.clean.receiver.MyReceiver;
import com.raltaria.shitougame.view.update.AppUpdatePreference;

final class PeriodicUpdateTask implements Runnable {

    final AboutRunningTasksService service;
	PeriodicUpdateTask(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
	public final void run() {
        AboutRunningTasksService.checkSpeedupNotice(service);
        if (!service.updatePending) {
            AboutRunningTasksService.checkUpdate(service);
        }
        if (service.updatePreference.isVideoUpdateDue() && MyReceiver.networkConnected) {
            new DBVideoUpdate(service.getApplicationContext());
            service.updatePreference.setVideoUpdateDate(AppUpdatePreference.getDateString("yyyyMMdd"));
        }
        // Rescheduling comes last, so the next pass starts 30 minutes after this one ends, and an
        // exception earlier in run ends the cycle.
        service.handler.postDelayed(this, 1800000);
    }
}
