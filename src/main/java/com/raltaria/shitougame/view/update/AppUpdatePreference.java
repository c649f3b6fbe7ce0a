/*
 * Keeps update values, speed-up notice state, cleaning totals and the public IP result in one
 * private preferences file, each key behind a getter and setter pair. Getters fall back to 0,
 * false or an empty string when a key was never written. saveUpdate stores an UpdateInfo field by
 * field, and getSavedUpdate builds a new one from the same keys. isVideoUpdateDue depends on
 * setVideoUpdateDate having been given a date in the yyyyMMdd pattern.
 */
package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltaria.common.data.update.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新、加速提醒、测速等的本地参数
 */
public class AppUpdatePreference {
    private final SharedPreferences prefs;

    public AppUpdatePreference(Context context) {
        // Every instance opens the same "app_update" file, so values written through one instance
        // are visible to the others. Each setter uses apply(), which updates memory at once and
        // writes to disk in the background.
        prefs = context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
    }

    /** 按格式返回今天的日期 */
    public static String getDateString(String pattern) {
        // A new SimpleDateFormat is built on each call, in the default locale and time zone, so
        // the result follows the device clock. The pattern "yyyyMMdd" gives the eight-digit form
        // that isVideoUpdateDue compares.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public long getLastGameCheckTime() {
        return prefs.getLong("last_game_check_time", 0L);
    }

    public void setLastGameCheckTime(long time) {
        prefs.edit().putLong("last_game_check_time", time).apply();
    }

    /** 服务器上的最新版本号 */
    public int getNewVersionCode() {
        return prefs.getInt("new_version_code", 0);
    }

    public void setNewVersionCode(int versionCode) {
        prefs.edit().putInt("new_version_code", versionCode).apply();
    }

    /** 最新版本的更新说明 */
    public String getUpdateInfo() {
        return prefs.getString("update_info", "");
    }

    public void setUpdateInfo(String info) {
        prefs.edit().putString("update_info", info).apply();
    }

    /** 保存服务器上的新版本：版本号、更新说明，以及更新提示用的版本名、安装包地址和更新类型 */
    public void saveUpdate(UpdateInfo info) {
        setNewVersionCode(info.getVersionCode());
        setUpdateInfo(info.getUpdateLog());
        // The version code and the notes go through their own setters, so saving is three separate
        // edits rather than one. A reader between them can see a new code next to the old name,
        // URL or type.
        prefs.edit().putString("new_version_name", info.getVersionName()).putString("update_url", info.getUrl())
                .putInt("update_type", info.getUpdateType()).apply();
    }

    /** 保存的新版本 */
    public UpdateInfo getSavedUpdate() {
        // Builds a new UpdateInfo from the stored keys on every call, so changes to the returned
        // object are not written back.
        UpdateInfo info = new UpdateInfo();
        info.setVersionCode(getNewVersionCode());
        info.setUpdateLog(getUpdateInfo());
        info.setVersionName(prefs.getString("new_version_name", ""));
        info.setUrl(prefs.getString("update_url", ""));
        // With nothing saved, the type reads as 1 while the version code reads as 0.
        info.setUpdateType(prefs.getInt("update_type", 1));
        return info;
    }

    /** 已显示过更新提示的版本号 */
    public int getPromptedVersionCode() {
        return prefs.getInt("prompted_version_code", 0);
    }

    public void setPromptedVersionCode(int versionCode) {
        prefs.edit().putInt("prompted_version_code", versionCode).apply();
    }

    public int getSpeedupPeriodCount() {
        return prefs.getInt("speedup_period_count", 0);
    }

    public void setSpeedupPeriodCount(int count) {
        prefs.edit().putInt("speedup_period_count", count).apply();
    }

    public boolean isSpeedupNoticePending() {
        return prefs.getBoolean("speedup_notice_pending", false);
    }

    public void setSpeedupNoticePending(boolean pending) {
        prefs.edit().putBoolean("speedup_notice_pending", pending).apply();
    }

    public long getLastSpeedupNoticeTime() {
        return prefs.getLong("last_speedup_notice_time", 0L);
    }

    public void setLastSpeedupNoticeTime(long time) {
        prefs.edit().putLong("last_speedup_notice_time", time).apply();
    }

    public long getFirstRunTime() {
        return prefs.getLong("first_run_time", 0L);
    }

    public void setFirstRunTime(long time) {
        prefs.edit().putLong("first_run_time", time).apply();
    }

    public String getLastUpdateCheckDate() {
        return prefs.getString("last_update_check_date", "");
    }

    public void setLastUpdateCheckDate(String date) {
        prefs.edit().putString("last_update_check_date", date).apply();
    }

    /** 今天还没有更新影视应用表 */
    public boolean isVideoUpdateDue() {
        // True unless the stored date equals today's date formatted as yyyyMMdd. It stays true
        // until setVideoUpdateDate is given today's date in exactly that pattern, and becomes true
        // again once the local date changes.
        return !getDateString("yyyyMMdd").equals(prefs.getString("video_update_date", ""));
    }

    public void setVideoUpdateDate(String date) {
        prefs.edit().putString("video_update_date", date).apply();
    }

    public long getCleanedMemory() {
        return prefs.getLong("cleaned_memory", 0L);
    }

    public void setCleanedMemory(long size) {
        prefs.edit().putLong("cleaned_memory", size).apply();
    }

    public long getCleanedCache() {
        return prefs.getLong("cleaned_cache", 0L);
    }

    public void setCleanedCache(long size) {
        prefs.edit().putLong("cleaned_cache", size).apply();
    }

    /** 公网IP查询的结果（运营商），没有时为"" */
    public String getPublicIp() {
        return prefs.getString("public_ip", "");
    }

    public void setPublicIp(String ip) {
        prefs.edit().putString("public_ip", ip).apply();
    }

    public long getPublicIpTime() {
        return prefs.getLong("public_ip_time", 0L);
    }

    public void setPublicIpTime(long time) {
        prefs.edit().putLong("public_ip_time", time).apply();
    }
}
