/*
 * Stores records of games installed through the app in a SQLite table keyed by game id, held in
 * the id column and in the gameId field. queryAll() and query() both go through select(), which
 * maps rows to InstalledGameInfo; insert() replaces any row with the same id and delete() removes
 * it. Status has no column, so records read back keep -1.
 */
package com.raltaria.common.data.db.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 通过本应用安装的游戏表，按游戏id（列id）保存
 */
public class GameInstalledFactory extends SQLiteOpenHelper {
    private static final String TABLE = "installed";

    public GameInstalledFactory(Context context) {
        super(context, "game_installed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, versionCode INTEGER, gameType INTEGER,"
                + " name TEXT, packageName TEXT, downloadUrl TEXT, iconPath TEXT, poster TEXT, version TEXT,"
                + " describe TEXT, localPath TEXT, apkPath TEXT, grade REAL, size INTEGER, downloadTimes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<InstalledGameInfo> queryAll() {
        // A null selection and null arguments return every row.
        return select(null, null);
    }

    /** 按列查询一条记录，没有时返回null */
    public InstalledGameInfo query(String field, String value) {
        // The field string goes into the SQL as a column name; note that game ids are looked up
        // with the column name "id", not "gameId".
        ArrayList<InstalledGameInfo> list = select(field + "=?", new String[] { value });
        // Returns the row with the lowest rowid when several match, or null when none do.
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<InstalledGameInfo> select(String selection, String[] args) {
        ArrayList<InstalledGameInfo> list = new ArrayList<InstalledGameInfo>();
        // id is INTEGER PRIMARY KEY and so is the rowid; rows therefore come back sorted by game
        // id, e.g. 12 before 40 whatever order they were saved in.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                InstalledGameInfo info = new InstalledGameInfo();
                // The id column holds the game id, and insert() writes gameId back to that same
                // column.
                info.gameId = c.getInt(c.getColumnIndexOrThrow("id"));
                info.versionCode = c.getInt(c.getColumnIndexOrThrow("versionCode"));
                info.gameType = c.getInt(c.getColumnIndexOrThrow("gameType"));
                info.name = c.getString(c.getColumnIndexOrThrow("name"));
                info.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
                info.downloadUrl = c.getString(c.getColumnIndexOrThrow("downloadUrl"));
                info.iconPath = c.getString(c.getColumnIndexOrThrow("iconPath"));
                info.poster = c.getString(c.getColumnIndexOrThrow("poster"));
                info.version = c.getString(c.getColumnIndexOrThrow("version"));
                info.describe = c.getString(c.getColumnIndexOrThrow("describe"));
                info.localPath = c.getString(c.getColumnIndexOrThrow("localPath"));
                info.apkPath = c.getString(c.getColumnIndexOrThrow("apkPath"));
                info.grade = c.getDouble(c.getColumnIndexOrThrow("grade"));
                info.size = c.getLong(c.getColumnIndexOrThrow("size"));
                info.downloadTimes = c.getLong(c.getColumnIndexOrThrow("downloadTimes"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 保存一条记录，同一游戏id的旧记录被替换 */
    public void insert(InstalledGameInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.gameId);
        v.put("versionCode", info.versionCode);
        v.put("gameType", info.gameType);
        v.put("name", info.name);
        v.put("packageName", info.packageName);
        v.put("downloadUrl", info.downloadUrl);
        v.put("iconPath", info.iconPath);
        v.put("poster", info.poster);
        v.put("version", info.version);
        v.put("describe", info.describe);
        v.put("localPath", info.localPath);
        v.put("apkPath", info.apkPath);
        v.put("grade", info.grade);
        v.put("size", info.size);
        v.put("downloadTimes", info.downloadTimes);
        // CONFLICT_REPLACE on id means a second save for the same game replaces every column of
        // the earlier row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int id) {
        // Removes the row for that game id; a missing id changes nothing.
        getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
    }
}
