/*
 * Handles the reply to a game-information query for FirstActivity. A status-2 result that is a
 * BlackListEntry is checked against the activity's installed apps through
 * ObtainLocationGameInfomation.findGame, and a match is added to
 * GameApplication.installedGameList. Failure and success both end by sending message what=1 to the
 * activity's handler, so the activity is told the query finished either way.
 */
package com.raltaria.shitougame;

import android.os.Message;
import android.util.Log;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.query.QueryResult;
import com.raltaria.shitougame.location.installed.game.ObtainLocationGameInfomation;
import com.raltaria.shitougame.model.GameApplication;

import java.util.ArrayList;

/**
 * 游戏信息查询
 */
final class GameInfoCallback extends StatusCallback {
    final FirstActivity activity;

    GameInfoCallback(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public final void onFailure() {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }

    @Override
    public final void onSuccess(Object obj) {
        QueryResult result = (QueryResult) obj;
        if (result != null) {
            // Only status 2 is processed; status 1 and all other statuses skip straight to the
            // completion message.
            if (result.getStatus() != 1 && result.getStatus() == 2) {
                Log.d("FirstActivity", "Enter the checkApp.HttpSucessHandler(game)");
                BlackListEntry entry = null;
                if (result instanceof BlackListEntry) {
                    entry = (BlackListEntry) result;
                }
                if (null != entry) {
                    // findGame takes a list, so the single entry is wrapped in a one-element list.
                    ArrayList list = new ArrayList();
                    list.add(entry);
                    BlackListEntry matched = ObtainLocationGameInfomation.findGame(FirstActivity.appContext, activity.installedApps,
                            list);
                    if (null != matched) {
                        GameApplication.installedGameList.add(matched);
                    }
                }
            }
        }
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }
}
