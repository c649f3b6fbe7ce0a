/*
 * Maps a dispatched event name to the matching reload on the user game activity's masterView,
 * wrapped as a Runnable so it can run on the UI thread; names other than the three listed are
 * ignored.
 */
package com.raltaria.shitougame;

import com.raltaria.common.data.event.EventMessage;

/**
 * 在UI线程中处理用户页面的事件消息
 */
final class UserGameEventRunnable implements Runnable {
    final UserGameActivity activity;
    final EventMessage msg;

    UserGameEventRunnable(UserGameActivity activity, EventMessage msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        String name = msg.getName();
        if ("USERGAME".equals(name)) {
            activity.masterView.reload();
        } else if ("USERGAMEDOWNLOAD".equals(name)) {
            activity.masterView.reloadDownload();
        } else if ("USERGAMEDOWNLOADFINISHED".equals(name)) {
            activity.masterView.reloadDownloadFinished();
        }
    }
}
