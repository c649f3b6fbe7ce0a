/*
 * Maps a dispatched event name to the matching reload on the home activity's masterLayout. It is a
 * Runnable so the work can be posted to the UI thread, and it captures the activity and the
 * message when it is constructed.
 */
package com.raltaria.shitougame;

import com.raltaria.common.data.event.EventMessage;

/**
 * 在UI线程中处理首页的事件消息
 */
final class HomeEventRunnable implements Runnable {
    final HomeActivity activity;
    final EventMessage msg;

    HomeEventRunnable(HomeActivity activity, EventMessage msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Any name other than the six below does nothing, and so does a null name, because each
        // comparison calls equals on the literal.
        String name = msg.getName();
        if ("HOME".equals(name)) {
            activity.masterLayout.reload();
        } else if ("HOMEDOWNLOAD".equals(name)) {
            activity.masterLayout.reloadDownload();
        } else if ("HOMEDOWNLOADING".equals(name)) {
            activity.masterLayout.reloadDownloading();
        } else if ("HOMEINSTALL".equals(name)) {
            activity.masterLayout.reloadInstall();
        } else if ("HOMEUNINSTALL".equals(name)) {
            activity.masterLayout.reloadUnInstall();
        } else if ("HOMEFIRSTRELOAD".equals(name)) {
            activity.masterLayout.reloadFirstReload();
        }
    }
}
