/*
 * Keeps game state in three places. Download records and install records go through
 * GameDownloadFactory and GameInstalledFactory, and a local "uninstalled" table of game ids lives
 * in detail.db. getInstance fills the static instance and both factory fields, which the static
 * queries dereference directly. insert and saveUninstalled keep the install records and the
 * uninstalled marks exclusive for any given id.
 */
package com.raltaria.shitougame.model.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;

/**
 * 游戏详情数据：已下载、已安装和已卸载的游戏记录，按游戏id保存。<br>
 * 静态查询前须先调用getInstance(Context)。
 */
public final class DetailDataStore extends SQLiteOpenHelper {
    private static DetailDataStore instance;
    private static GameDownloadFactory downloads;
    private static GameInstalledFactory installs;
    private final Context context;

    private DetailDataStore(Context context) {
        super(context, "detail.db", null, 1);
        this.context = context;
    }

    public static synchronized DetailDataStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The check compares application contexts, so any Activity passed in resolves to the same
        // one and reuses the instance. The helper and both factories are rebuilt only when the
        // application context differs.
        if (instance == null || instance.context != app) {
            instance = new DetailDataStore(app);
            downloads = new GameDownloadFactory(app);
            installs = new GameInstalledFactory(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id primary key allows at most one mark per game; saveUninstalled relies on this
        // through CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE uninstalled (id INTEGER PRIMARY KEY)");
    }

    /**
     * The version is 1 and the upgrade does nothing, so an existing detail.db keeps its table as
     * first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 是否有下载完成的记录 */
    public static boolean isDownloaded(String key, String value) {
        return downloads.query(key, value) != null;
    }

    public static DownloadGameInfo queryDownload(String key, String value) {
        return downloads.query(key, value);
    }

    /** 是否有通过本应用安装的记录 */
    public static boolean isInstalled(String key, String value) {
        return installs.query(key, value) != null;
    }

    public static InstalledGameInfo queryInstalled(String key, String value) {
        return installs.query(key, value);
    }

    /** 是否被标记为已卸载 */
    public static boolean isUninstalled(String key, String value) {
        // key is placed directly into the selection text, so it must name a column of this table,
        // which has only id; only the value is bound as an argument.
        Cursor c = instance.getReadableDatabase().query("uninstalled", null, key + "=?", new String[] { value },
                null, null, null);
        try {
            // moveToFirst is true exactly when at least one row matched. The finally block closes
            // the cursor on every path, including a throw.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** 删除下载记录 */
    public void removeGame(int gameId) {
        downloads.delete(gameId);
    }

    /** 记录安装的游戏，并清除它的卸载标记 */
    public void insert(InstalledGameInfo info) {
        installs.insert(info);
        // Clearing the mark after recording the install means a reinstalled game no longer reports
        // as uninstalled. Deleting a row that is not there changes nothing.
        getWritableDatabase().delete("uninstalled", "id=?", new String[] { String.valueOf(info.gameId) });
    }

    /** 标记游戏已卸载，并删除它的安装记录 */
    public void saveUninstalled(int gameId) {
        installs.delete(gameId);
        ContentValues v = new ContentValues();
        v.put("id", gameId);
        // CONFLICT_IGNORE makes a second mark for the same id a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict("uninstalled", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
