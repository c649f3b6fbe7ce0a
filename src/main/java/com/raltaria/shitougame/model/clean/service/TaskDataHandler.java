/*
 * Callback for a video-info query. On success it casts the response to VideoInfo and passes it to
 * the service's requestSpeedTest; a failure does nothing.
 */
package com.raltaria.shitougame.model.clean.service;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.query.VideoInfo;

final class TaskDataHandler extends StatusCallback {

    final AboutRunningTasksService service;

    TaskDataHandler(AboutRunningTasksService service) {
        this.service = service;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object response) {
        VideoInfo videoInfo = (VideoInfo) response;
        AboutRunningTasksService.requestSpeedTest(service, videoInfo);
    }
}
