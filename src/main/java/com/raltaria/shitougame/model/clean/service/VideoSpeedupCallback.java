/*
 * Receives a string result and starts TopFloatService through ServiceLauncher. It passes the
 * video-speedup title, the last app package, the result, and the VideoInfo captured at
 * construction.
 */
package com.raltaria.shitougame.model.clean.service;

import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;
import com.raltaria.shitougame.model.clean.utils.StringCallback;

final class VideoSpeedupCallback implements StringCallback {

	private final VideoInfo data;
	final AboutRunningTasksService service;
	VideoSpeedupCallback(AboutRunningTasksService service, VideoInfo data) {
		this.service = service;
		this.data = data;
	}
	@Override
	public final void onResult(String result) {
		new ServiceLauncher(service, TopFloatService.class, 8,
				"石头游戏已开启视频加速", AboutRunningTasksService.lastAppPackage, null, result, data);
	}
}
