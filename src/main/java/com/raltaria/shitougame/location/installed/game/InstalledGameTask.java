/*
 * Runs the installed apps that are not system apps through a DataListener query, one at a time.
 * next() sends the package name at index and advances index, and the query callback calls next()
 * again on success or failure. Each package the query returns as a game takes its install time and
 * apk path from the app entry, is stored in the local games table and is collected. When the list
 * runs out, the collected games go to the caller's callback; setCallback must be called before
 * startTask.
 */
package com.raltaria.shitougame.location.installed.game;

import android.content.Context;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.blackList.InstalledLocalGamesFactory;
import com.raltaria.common.data.query.DataListener;
import com.raltaria.shitougame.FirstActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装游戏的查询：依次用应用检测查询本机安装的应用，把游戏记入本地游戏表，
 * 完成后回调找到的游戏列表
 */
public class InstalledGameTask {
    private StatusCallback callback;
    private final DataListener query = new DataListener();
    private final ArrayList<BlackListEntry> games = new ArrayList<BlackListEntry>();
    private List<BlackListEntry> apps;
    private InstalledLocalGamesFactory factory;
    private int index;

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void startTask(Object... params) {
        Context context = FirstActivity.appContext;
        // Without the application context nothing is queried, and the caller gets onFailure.
        if (context == null) {
            callback.onFailure();
            return;
        }
        apps = ObtainLocationGameInfomation.getInstalledApps(context);
        factory = new InstalledLocalGamesFactory(context);
        query.setCallback(new StatusCallback() {
            @Override
            public void onFailure() {
                next();
            }

            @Override
            public void onSuccess(Object obj) {
                // A success that carries anything other than a BlackListEntry is treated as "not a
                // game" and skipped.
                if (obj instanceof BlackListEntry) {
                    BlackListEntry game = (BlackListEntry) obj;
                    // next() has already advanced index, so index - 1 is the app that was just
                    // queried; this depends on only one query being in flight at a time.
                    BlackListEntry app = apps.get(index - 1);
                    game.setInstallTime(app.getInstallTime());
                    game.setApkPath(app.getApkPath());
                    factory.insert(game);
                    games.add(game);
                }
                next();
            }
        });
        next();
    }

    private void next() {
        if (index < apps.size()) {
            query.query(apps.get(index++).getPackageName());
        } else {
            // With no installed apps this runs at once and reports an empty list.
            callback.onSuccess(games);
        }
    }
}
