/*
 * Builds a statistics URL from the API base, an event name and key/value pairs, each URL-encoded,
 * then hands the finished string to EventReporter.send.
 */
package com.raltaria.shitougame.utils;

import android.content.Context;
import android.net.Uri;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.shitougame.report.EventReporter;

/**
 * 统计事件上报
 */
public final class StatisticsUtils {

    /**
     * 上报一个事件及其键值对
     */
    public static void reportEvent(Context context, String event, String... keyValues) {
        StringBuilder sb = new StringBuilder(JsonLoader.API_BASE).append("/stat?event=").append(Uri.encode(event));
        // Arguments are read in pairs; an odd trailing key is dropped, so ("a", "1", "b") sends
        // only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append('&').append(Uri.encode(keyValues[i])).append('=').append(Uri.encode(keyValues[i + 1]));
        }
        EventReporter.send(sb.toString());
    }
}
