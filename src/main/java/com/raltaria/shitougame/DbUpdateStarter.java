/*
 * Runnable posted to FirstActivity's handler. It starts a DbVideoUpdateThread and passes itself,
 * through which the activity field is reachable.
 */
package com.raltaria.shitougame;

/**
 * 在后台线程中更新影视应用表
 */
final class DbUpdateStarter implements Runnable {
    final FirstActivity activity;

    DbUpdateStarter(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new DbVideoUpdateThread(this).start();
    }
}
