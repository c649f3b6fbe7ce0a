/*
 * Takes the result of the installed-games query and appends to GameApplication.installedGameList
 * each returned entry whose package is not listed yet. It posts a single HOMEINSTALL event only if
 * something was added, and HomeEventRunnable turns that event into masterLayout.reloadInstall.
 */
package com.raltaria.shitougame;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;

import java.util.ArrayList;

/**
 * 已安装游戏查询的结果：新找到的游戏加入已安装游戏列表，并刷新首页
 */
final class InstalledGameCallback extends StatusCallback {
    final HomeActivity activity;

    InstalledGameCallback(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure the list and the home screen are left unchanged.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(Object obj) {
        boolean added = false;
        // obj must be an ArrayList of BlackListEntry, which is what InstalledGameTask passes to
        // its callback; anything else fails the cast.
        for (Object o : (ArrayList) obj) {
            BlackListEntry game = (BlackListEntry) o;
            if (GameApplication.getBlackListEntry(game.getPackageName()) == null) {
                GameApplication.installedGameList.add(game);
                added = true;
            }
        }
        if (added) {
            EventDispatcher.getInstance().post(new EventMessage("HOMEINSTALL"));
        }
    }
}
