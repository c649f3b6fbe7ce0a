/*
 * Moves work posted to the service onto the main looper, so the speedup notice, game speedup and
 * update prompt run on the UI thread whichever thread sent them. Codes other than 1 to 3 are
 * ignored.
 */
package com.raltaria.shitougame.model.clean.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltaria.common.data.db.blackList.BlackListEntry;

/**
 * AboutRunningTasksService的消息处理（主线程）：1 加速提醒，2 游戏加速（obj为游戏），3 更新提示
 */
final class ServiceHandler extends Handler {

	final AboutRunningTasksService service;

	ServiceHandler(AboutRunningTasksService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AboutRunningTasksService.showSpeedupNotice(service);
			break;
		case 2:
			// A sender of code 2 must put a BlackListEntry in obj, or this cast throws.
			AboutRunningTasksService.startGameSpeedup(service, (BlackListEntry) msg.obj);
			break;
		case 3:
			AboutRunningTasksService.showUpdate(service);
			break;
		}
	}
}
