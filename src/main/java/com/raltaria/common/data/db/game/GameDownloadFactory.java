/*
 * Stores downloaded-game records in a SQLite table keyed by game id. queryAll() and query() both
 * go through select(), which maps each row to a DownloadGameInfo; query() keeps only the first
 * match or returns null. insert() replaces any row with the same id, and delete() removes it.
 * Progress and status have no columns and come back as their defaults.
 */
package com.raltaria.common.data.db.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 已下载游戏表，按游戏id（列id）保存
 */
public class GameDownloadFactory extends SQLiteOpenHelper {
    private static final String TABLE = "downloaded";

    public GameDownloadFactory(Context context) {
        super(context, "game_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, versionCode INTEGER, gameType INTEGER,"
                + " name TEXT, downloadUrl TEXT, iconPath TEXT, poster TEXT, version TEXT, author TEXT,"
                + " describe TEXT, md5Result TEXT, localPath TEXT, apkPath TEXT, grade REAL, size INTEGER,"
                + " downloadTimes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<DownloadGameInfo> queryAll() {
        // A null selection and null arguments select every row.
        return select(null, null);
    }

    /** 按列查询一条记录，没有时返回null */
    public DownloadGameInfo query(String field, String value) {
        // The field string goes into the SQL as a column name and must match a table column; the
        // value is passed as a bound argument.
        ArrayList<DownloadGameInfo> list = select(field + "=?", new String[] { value });
        // With several matches, the row with the lowest rowid is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<DownloadGameInfo> select(String selection, String[] args) {
        ArrayList<DownloadGameInfo> list = new ArrayList<DownloadGameInfo>();
        // Because id is declared INTEGER PRIMARY KEY it is the rowid itself, so this sorts by game
        // id, not by when a row was written: games 7 then 3 are returned as 3, 7.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                DownloadGameInfo info = new DownloadGameInfo();
                info.id = c.getInt(c.getColumnIndexOrThrow("id"));
                info.versionCode = c.getInt(c.getColumnIndexOrThrow("versionCode"));
                info.gameType = c.getInt(c.getColumnIndexOrThrow("gameType"));
                info.name = c.getString(c.getColumnIndexOrThrow("name"));
                info.downloadUrl = c.getString(c.getColumnIndexOrThrow("downloadUrl"));
                info.iconPath = c.getString(c.getColumnIndexOrThrow("iconPath"));
                info.poster = c.getString(c.getColumnIndexOrThrow("poster"));
                info.version = c.getString(c.getColumnIndexOrThrow("version"));
                info.author = c.getString(c.getColumnIndexOrThrow("author"));
                info.describe = c.getString(c.getColumnIndexOrThrow("describe"));
                info.md5Result = c.getString(c.getColumnIndexOrThrow("md5Result"));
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
    public void insert(DownloadGameInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.id);
        v.put("versionCode", info.versionCode);
        v.put("gameType", info.gameType);
        v.put("name", info.name);
        v.put("downloadUrl", info.downloadUrl);
        v.put("iconPath", info.iconPath);
        v.put("poster", info.poster);
        v.put("version", info.version);
        v.put("author", info.author);
        v.put("describe", info.describe);
        v.put("md5Result", info.md5Result);
        v.put("localPath", info.localPath);
        v.put("apkPath", info.apkPath);
        v.put("grade", info.grade);
        v.put("size", info.size);
        v.put("downloadTimes", info.downloadTimes);
        // CONFLICT_REPLACE on the id key means saving a game id again overwrites its whole record,
        // including fields left null in info.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int id) {
        // Deleting an id with no row changes nothing.
        getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
    }
}
