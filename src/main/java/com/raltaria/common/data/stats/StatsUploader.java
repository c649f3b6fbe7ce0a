/*
 * Reports device details to the stats endpoint and reads back the latest version as an UpdateInfo.
 * uploadDeviceInfo passes its six values to JsonLoader.query, and buildUrl pairs them by position
 * with fixed query keys. parseJson maps the reply object onto UpdateInfo and skips unknown keys.
 */
package com.raltaria.common.data.stats;

import android.net.Uri;
import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.update.UpdateInfo;

import java.io.IOException;

/**
 * 上报设备信息，返回服务器上的最新版本（UpdateInfo）
 */
public class StatsUploader extends JsonLoader {

    public void uploadDeviceInfo(String deviceId, String deviceModel, String systemVersion, int appVersionCode,
            String channel, String mac) {
        // The argument order must match the keys array in buildUrl, because values are paired by
        // index.
        query(deviceId, deviceModel, systemVersion, appVersionCode, channel, mac);
    }

    @Override
    protected String buildUrl(Object... args) {
        String[] keys = { "deviceid", "model", "sysversion", "versioncode", "channel", "mac" };
        StringBuilder sb = new StringBuilder(API_BASE).append("/stats/device");
        for (int i = 0; i < keys.length; i++) {
            // Builds, for example, ".../stats/device?deviceid=abc&model=X1&..." with '?' before
            // the first pair and '&' before the rest. String.valueOf turns the int version code
            // into its digits and a null into "null".
            sb.append(i == 0 ? '?' : '&').append(keys[i]).append('=').append(Uri.encode(String.valueOf(args[i])));
        }
        return sb.toString();
    }

    @Override
    protected Object parseJson(JsonReader reader) throws IOException {
        // Fields missing from the reply keep their defaults: 0 for the ints and null for the
        // strings.
        UpdateInfo info = new UpdateInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("versioncode".equals(name)) {
                info.setVersionCode(reader.nextInt());
            } else if ("versionname".equals(name)) {
                info.setVersionName(reader.nextString());
            } else if ("updatetype".equals(name)) {
                info.setUpdateType(reader.nextInt());
            } else if ("updatelog".equals(name)) {
                info.setUpdateLog(reader.nextString());
            } else if ("url".equals(name)) {
                info.setUrl(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return info;
    }
}
