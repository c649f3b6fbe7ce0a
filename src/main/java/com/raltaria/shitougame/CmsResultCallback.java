/*
 * Handles the result of a content request for FirstActivity: on success it downloads the first
 * RemoteImage of the returned list into the activity's imageTarget, and on failure it does
 * nothing.
 */
package com.raltaria.shitougame;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.cms.entity.RemoteImage;
import com.raltaria.shitougame.model.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 
 * 描述：处理cms返回的结果
 */
final class CmsResultCallback extends StatusCallback {
    final FirstActivity activity;

    CmsResultCallback(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object obj) {
        ArrayList images = (ArrayList) obj;
        // Expects obj to be a non-empty ArrayList whose first element is a RemoteImage; any later
        // items are ignored.
        RemoteImage image = (RemoteImage) images.get(0);
        new ImageDownloader(image,activity.imageTarget).startDownload();
    }

}
