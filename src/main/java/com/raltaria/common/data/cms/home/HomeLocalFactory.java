/*
 * Caches home cells in one SQLite table, one row per cell, tagged with a tab number. insert()
 * writes to the tab last passed to setTabIndex(), so that call must come first or tab 0 is used,
 * while query() takes the tab as an argument. The position list is stored as comma-joined text and
 * split back into Integers on read.
 */
package com.raltaria.common.data.cms.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 首页CMS格子的本地缓存，按标签页保存
 */
public class HomeLocalFactory extends SQLiteOpenHelper {
    private static final String TABLE = "home_items";
    /**
     * Starts at 0 and lives only in this object; it is not saved in the database.
     */
    private int tabIndex;

    public HomeLocalFactory(Context context) {
        super(context, "home_local.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (tab INTEGER, type INTEGER, id INTEGER, gameId INTEGER,"
                + " subtype INTEGER, title TEXT, image TEXT, position TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** insert写入的标签页 */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /** 标签页的格子，没有时为空列表 */
    public ArrayList query(int tab) {
        ArrayList list = new ArrayList();
        Cursor c = getReadableDatabase().query(TABLE, null, "tab=?", new String[] { String.valueOf(tab) }, null,
                null, "rowid");
        try {
            while (c.moveToNext()) {
                HomeItemData data = new HomeItemData();
                data.type = c.getInt(c.getColumnIndexOrThrow("type"));
                data.id = c.getInt(c.getColumnIndexOrThrow("id"));
                data.gameId = c.getInt(c.getColumnIndexOrThrow("gameId"));
                data.subtype = c.getInt(c.getColumnIndexOrThrow("subtype"));
                data.title = c.getString(c.getColumnIndexOrThrow("title"));
                data.image = c.getString(c.getColumnIndexOrThrow("image"));
                data.position = new ArrayList();
                // For example the stored text "0,0,2,1" splits into four parts parsed back to
                // [0,0,2,1].
                for (String p : c.getString(c.getColumnIndexOrThrow("position")).split(",")) {
                    data.position.add(Integer.valueOf(p));
                }
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 用list替换当前标签页的格子 */
    public void insert(ArrayList list) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and every insert share one transaction, so if anything throws the tab keeps
        // its old cells rather than a partial set.
        db.beginTransaction();
        try {
            db.delete(TABLE, "tab=?", new String[] { String.valueOf(tabIndex) });
            for (Object o : list) {
                // Every element must be a HomeItemData, otherwise the cast throws and the
                // transaction rolls back.
                HomeItemData data = (HomeItemData) o;
                ContentValues v = new ContentValues();
                v.put("tab", tabIndex);
                v.put("type", data.type);
                v.put("id", data.id);
                v.put("gameId", data.gameId);
                v.put("subtype", data.subtype);
                v.put("title", data.title);
                v.put("image", data.image);
                v.put("position", TextUtils.join(",", data.position));
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
