/*
 * Animates the float window closing from a worker thread by posting to the service handler every
 * 15 ms. Message 6 carries the shrinking offset, and from offset 200 down, message 7 carries a
 * growing step count. At offset 0 it removes the float view, sets exit state "1" if it was still
 * "-1", and stops the service.
 */
package com.raltaria.shitougame.model.clean.service;

import android.os.Message;

final class ShrinkTask implements Runnable {

    final HideViewsAnimationListener owner;
    ShrinkTask(HideViewsAnimationListener owner) {
		this.owner = owner;
	}

	int offset = 410;
    int step = 0;

	@Override
	public final void run() {

        // offset runs 410, 400, …, 10, 0 (42 values). The modulo-4 test with offset <= 200 matches
        // 200, 180, …, 20, 0, so step goes 1 to 11. At step 11, TopFloatHandler's 11 - step factor
        // reaches 0.
        while (offset >= 0) {
            if (offset % 4 == 0 && offset <= 200) {
                step++;
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = step;
                owner.service.handler.sendMessage(msg);
            }
            if (offset != 0) {
                offset -= 10;
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = offset;
                owner.service.handler.sendMessage(msg);
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
            	owner.service.windowManager.removeView(owner.service.floatView);
                if (owner.service.exitState.equals("-1")) {
                	owner.service.exitState = "1";
                }
                owner.service.stopSelf();
                return;
            }
        }
    }
}
