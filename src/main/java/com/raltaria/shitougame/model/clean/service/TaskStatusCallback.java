/*
 * Receives the result of a query about the foreground app and dispatches on both status and
 * concrete type. A game entry is posted to the service handler as message 2, so its speedup runs
 * on the main thread. A video app starts a speed test directly from the callback's thread.
 */
package com.raltaria.shitougame.model.clean.service;

import android.os.Message;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.query.QueryResult;
import com.raltaria.common.data.query.VideoInfo;

/**
 * 前台应用的检测结果：游戏（status 2）交给消息2加速，影视应用（status 1）开始测速。失败时不处理。
 */
final class TaskStatusCallback extends StatusCallback {

	final AboutRunningTasksService service;

	TaskStatusCallback(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(Object response) {
		QueryResult result = (QueryResult) response;
		// Both checks are needed: the status picks the branch, and the instanceof guard keeps the
		// cast from failing. Any other pairing is dropped silently.
		if (result.getStatus() == 2 && result instanceof BlackListEntry) {
			Message message = Message.obtain();
			message.what = 2;
			message.obj = result;
			service.handler.sendMessage(message);
		} else if (result.getStatus() == 1 && result instanceof VideoInfo) {
			AboutRunningTasksService.requestSpeedTest(service, (VideoInfo) result);
		}
	}
}
