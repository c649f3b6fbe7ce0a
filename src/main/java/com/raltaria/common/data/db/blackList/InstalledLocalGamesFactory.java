/*
 * Stores one row per package in a SQLite table whose primary key is the package name.
 * findByField() finds a row by any column and rebuilds a BlackListEntry, filling in status and app
 * label, which have no columns; insert() writes an entry and replaces any row for the same
 * package.
 */
package com.raltaria.common.data.db.blackList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地游戏表：本机已安装、并经应用检测确认为游戏的应用
 */
public class InstalledLocalGamesFactory extends SQLiteOpenHelper {
    private static final String TABLE = "local_games";

    public InstalledLocalGamesFactory(Context context) {
        super(context, "local_games.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (PackageName TEXT PRIMARY KEY, Id INTEGER, GameId INTEGER,"
                + " GameName TEXT, Category INTEGER, Version TEXT, VersionCode INTEGER, InstallTime INTEGER,"
                + " ApkPath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 按列查询一个游戏，没有时返回null */
    public BlackListEntry findByField(String field, String value) {
        // The field string goes into the SQL as a column name and must match a table column,
        // otherwise the query throws; the value is passed as a bound argument.
        Cursor c = getReadableDatabase().query(TABLE, null, field + "=?", new String[] { value }, null, null, null);
        try {
            // There is no ORDER BY, so when several rows match, which one comes first is not
            // defined.
            if (!c.moveToFirst()) {
                return null;
            }
            BlackListEntry entry = new BlackListEntry();
            // Status is not stored; every entry read back gets 2, the value the class comment
            // gives for game-library apps.
            entry.setStatus(2);
            entry.setPackageName(c.getString(c.getColumnIndexOrThrow("PackageName")));
            entry.setId(c.getInt(c.getColumnIndexOrThrow("Id")));
            entry.setGameId(c.getInt(c.getColumnIndexOrThrow("GameId")));
            entry.setGameName(c.getString(c.getColumnIndexOrThrow("GameName")));
            // The label has no column of its own and is copied from the game name.
            entry.setAppLabel(entry.getGameName());
            entry.setCategory(c.getInt(c.getColumnIndexOrThrow("Category")));
            entry.setVersion(c.getString(c.getColumnIndexOrThrow("Version")));
            entry.setVersionCode(c.getInt(c.getColumnIndexOrThrow("VersionCode")));
            entry.setInstallTime(c.getLong(c.getColumnIndexOrThrow("InstallTime")));
            entry.setApkPath(c.getString(c.getColumnIndexOrThrow("ApkPath")));
            return entry;
        } finally {
            c.close();
        }
    }

    /** 保存一个游戏，同一包名的旧记录被替换 */
    public void insert(BlackListEntry entry) {
        ContentValues v = new ContentValues();
        v.put("PackageName", entry.getPackageName());
        v.put("Id", entry.getId());
        v.put("GameId", entry.getGameId());
        v.put("GameName", entry.getGameName());
        v.put("Category", entry.getCategory());
        v.put("Version", entry.getVersion());
        v.put("VersionCode", entry.getVersionCode());
        v.put("InstallTime", entry.getInstallTime());
        v.put("ApkPath", entry.getApkPath());
        // With CONFLICT_REPLACE on the PackageName key, saving the same package twice leaves one
        // row holding the latest values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
