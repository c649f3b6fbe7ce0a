/*
 * Callback for the update check. On success it compares the app's versionCode with the server's.
 * Only when the server's is higher does it store the update type and info and mark the service
 * update-pending. A failure is only logged.
 */
package com.raltaria.shitougame.model.clean.service;

import android.util.Log;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.update.UpdateInfo;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.utils.UpdateActivity;

final class UpdateResponseHandler extends StatusCallback {

   final AboutRunningTasksService service;

	UpdateResponseHandler(AboutRunningTasksService service) {
		this.service = service;
	}

    /**
     * 请求URL失败后的处理
     */
    @Override
    public final void onFailure() {
        Log.d("AboutRunningTasksService", "Enter the updateHandler.HttpFailHandler()");
    }

    @Override
    public final void onSuccess(Object response) {

    	UpdateInfo updateInfo = (UpdateInfo) response;
        Log.d("AboutRunningTasksService", "Enter the updateHandler.HttpSecesssHandler()");
        int currentCode = GameApplication.versionCode;

        // Equal or lower server versions change nothing: current 12 against server 12 skips the
        // block.
        if (currentCode < updateInfo.getVersionCode()) {
            // updateState keeps the server's update type and is only overwritten when a newer
            // version arrives.
            service.updateState = updateInfo.getUpdateType();
            // Stored for the update page and the update prompt (BaseActivity.checkAppUpdate).
            service.updatePreference.saveUpdate(updateInfo);
            // Only update state 0 publishes the version info to UpdateActivity. Every newer
            // version still reaches markUpdatePending.
            if (service.updateState == 0) {
                UpdateActivity.updateInfo = updateInfo;
            }
            AboutRunningTasksService.markUpdatePending(service);
        }

    }
}
