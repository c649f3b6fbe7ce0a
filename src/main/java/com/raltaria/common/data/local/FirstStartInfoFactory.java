/*
 * Reads and writes int values in the private "first_start" SharedPreferences file; apply() saves
 * in the background, yet later reads see the new value at once.
 */
package com.raltaria.common.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次启动的信息（如上次启动的版本号）
 */
public class FirstStartInfoFactory {
    private final SharedPreferences prefs;

    public FirstStartInfoFactory(Context context) {
        prefs = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
    }

    /** 没有保存过时返回0 */
    public int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void putIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
