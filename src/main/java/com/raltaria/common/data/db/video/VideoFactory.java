/*
 * Caches video apps in a SQLite table whose key is an autoincrement _id, separate from the app's
 * id, so nothing stops the same app being stored twice. queryByField() returns one matching row as
 * a VideoInfo with status set to 1, clear() empties the table, and insertAll() appends rows; a
 * full refresh therefore needs clear() before insertAll().
 */
package com.raltaria.common.data.db.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltaria.common.data.query.VideoInfo;

import java.util.List;

/**
 * 本地影视应用表
 */
public class VideoFactory extends SQLiteOpenHelper {
    private static final String TABLE = "video";

    public VideoFactory(Context context) {
        super(context, "video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                + " packageName TEXT, appLabel TEXT, level TEXT, link TEXT, linkTwo TEXT, appType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 按列查询一个影视应用，没有时返回null */
    public VideoInfo queryByField(String field, String value) {
        // The field string goes into the SQL as a column name; there is no ORDER BY, so among
        // several matches which row is returned is not defined.
        Cursor c = getReadableDatabase().query(TABLE, null, field + "=?", new String[] { value }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            VideoInfo video = new VideoInfo();
            // Status is not stored; every video read back gets 1.
            video.setStatus(1);
            video.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            video.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
            video.setAppLabel(c.getString(c.getColumnIndexOrThrow("appLabel")));
            video.setLevel(c.getString(c.getColumnIndexOrThrow("level")));
            video.setLink(c.getString(c.getColumnIndexOrThrow("link")));
            video.setLinkTwo(c.getString(c.getColumnIndexOrThrow("linkTwo")));
            video.setAppType(c.getInt(c.getColumnIndexOrThrow("appType")));
            return video;
        } finally {
            c.close();
        }
    }

    /**
     * Deletes every row; autoincrement keeps _id values from being reused afterwards.
     */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** 保存列表中的影视应用，空项跳过 */
    public void insertAll(List<VideoInfo> videos) {
        SQLiteDatabase db = getWritableDatabase();
        // A null list throws before anything is written; null items are skipped one by one.
        for (VideoInfo video : videos) {
            if (video == null) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put("id", video.getId());
            v.put("packageName", video.getPackageName());
            v.put("appLabel", video.getAppLabel());
            v.put("level", video.getLevel());
            v.put("link", video.getLink());
            v.put("linkTwo", video.getLinkTwo());
            v.put("appType", video.getAppType());
            db.insert(TABLE, null, v);
        }
    }
}
