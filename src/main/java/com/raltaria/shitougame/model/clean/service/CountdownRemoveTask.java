/*
 * Counts service.countdown down by one each second on its own thread. Then, unless keepFloatView
 * is set, it records exit state "3", removes the float view and stops the service.
 */
package com.raltaria.shitougame.model.clean.service;

final class CountdownRemoveTask implements Runnable {

    final TopFloatService service;
    CountdownRemoveTask(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final void run() {
        // A countdown of 0 or less skips the wait entirely.
        while (service.countdown > 0) {
            service.countdown--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!TopFloatService.keepFloatView) {
            service.exitState = "3";
            service.improvePercent = 99;
            service.windowManager.removeView(service.floatView);
            service.stopSelf();
        }
    }
}
