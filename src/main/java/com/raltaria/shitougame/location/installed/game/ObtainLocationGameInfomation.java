/*
 * Reads installed-package data from PackageManager into BlackListEntry objects. getInstalledApps
 * lists user-installed apps other than this one, and findGame matches candidate games against
 * PackageInfo objects. Both copy the version, install time and apk path through fill.
 */
package com.raltaria.shitougame.location.installed.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raltaria.common.data.db.blackList.BlackListEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机已安装应用的信息
 */
public class ObtainLocationGameInfomation {

    /** 本机安装的非系统应用 */
    public static List<BlackListEntry> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<BlackListEntry> list = new ArrayList<BlackListEntry>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // FLAG_SYSTEM excludes preinstalled system apps, and this app's own package is skipped
            // as well.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                BlackListEntry entry = new BlackListEntry();
                entry.setPackageName(info.packageName);
                fill(entry, info);
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * 在已安装应用（PackageInfo列表）中找列表中的游戏，找到时补充安装信息并返回，否则返回null
     */
    public static BlackListEntry findGame(Context context, List installedApps, List<BlackListEntry> games) {
        // Games are tried in list order, so the first installed game in games is returned, not the
        // first installed package. installedApps must hold PackageInfo objects, or the cast fails.
        for (BlackListEntry game : games) {
            for (Object app : installedApps) {
                PackageInfo info = (PackageInfo) app;
                if (info.packageName.equals(game.getPackageName())) {
                    fill(game, info);
                    return game;
                }
            }
        }
        return null;
    }

    /**
     * Updates the entry in place; when applicationInfo is null, the apk path keeps its earlier
     * value.
     */
    private static void fill(BlackListEntry entry, PackageInfo info) {
        entry.setVersion(info.versionName);
        entry.setVersionCode(info.versionCode);
        entry.setInstallTime(info.firstInstallTime);
        if (info.applicationInfo != null) {
            entry.setApkPath(info.applicationInfo.sourceDir);
        }
    }
}
