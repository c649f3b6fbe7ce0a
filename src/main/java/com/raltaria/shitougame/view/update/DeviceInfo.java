/*
 * Gathers the values the device report sends: the secure Android ID, the model and OS release from
 * Build, the app's version code from GameApplication, a fixed channel and the Wi-Fi MAC address.
 * Every getter reads its value anew on each call, and nothing is cached.
 */
package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.raltaria.shitougame.model.GameApplication;

/**
 * 上报用的设备信息
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps the application context, so holding a DeviceInfo does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getAppVersionCode() {
        return GameApplication.versionCode;
    }

    /** 渠道 */
    public String getChannel() {
        // Fixed value, which FoundationTest expects as channel=shitou in the uploaded report.
        return "shitou";
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
