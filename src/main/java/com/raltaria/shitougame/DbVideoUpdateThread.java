/*
 * Background thread that builds a DBVideoUpdate from the application context of its starter's
 * activity, so that work runs off the caller's thread.
 */
package com.raltaria.shitougame;

import com.raltaria.shitougame.model.clean.db.DBVideoUpdate;

/**
 * 
 * 描述：在后台线程中创建DBVideoUpdate
 */
final class DbVideoUpdateThread extends Thread {
    final DbUpdateStarter owner;

    DbVideoUpdateThread(DbUpdateStarter starter) {
        owner = starter;
    }

    @Override
    public final void run() {
        new DBVideoUpdate(owner.activity.getApplicationContext());
    }
}
