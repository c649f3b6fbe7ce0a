/*
 * Reacts to package install and uninstall broadcasts. An install counts only when its package
 * matches GameApplication.pendingInstallInfo, and an uninstall only when DetailDataStore has an
 * install record for the package. In either case the game is recorded in DetailDataStore and in
 * changedGameId, and then a home event and USERGAME are posted so both screens refresh.
 */
package com.raltaria.shitougame.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;

/**
 * 游戏安装和卸载：安装了刚启动安装程序的游戏（GameApplication.pendingInstallInfo）时写入安装记录，
 * 卸载了通过本应用安装的游戏时标记为已卸载并删除安装记录；记下changedGameId并通知主界面和我的游戏界面
 */
public class AppInstallReceiver extends BroadcastReceiver {

    /** 在应用启动时注册，整个进程中接收安装和卸载 */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry the package name in a package: data URI, so the filter has to
        // declare that scheme to match them.
        filter.addDataScheme("package");
        context.registerReceiver(new AppInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the part of the data URI after the scheme.
        String packageName = intent.getData().getSchemeSpecificPart();
        DetailDataStore store = DetailDataStore.getInstance(context);
        String event;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            InstalledGameInfo info = GameApplication.pendingInstallInfo;
            // Installs of any other package, and installs when no install was started, are
            // ignored.
            if (info == null || !packageName.equals(info.packageName)) {
                return;
            }
            store.insert(info);
            GameApplication.changedGameId = info.gameId;
            event = "HOMEINSTALL";
        } else {
            // Only packages with an install record count, so uninstalls of apps this app did not
            // install are ignored.
            InstalledGameInfo info = DetailDataStore.queryInstalled("packageName", packageName);
            if (info == null) {
                return;
            }
            store.saveUninstalled(info.gameId);
            GameApplication.changedGameId = info.gameId;
            event = "HOMEUNINSTALL";
        }
        // HOMEINSTALL or HOMEUNINSTALL goes to the home screen, and USERGAME makes the user game
        // screen reload.
        EventDispatcher.getInstance().post(new EventMessage(event));
        EventDispatcher.getInstance().post(new EventMessage("USERGAME"));
    }
}
