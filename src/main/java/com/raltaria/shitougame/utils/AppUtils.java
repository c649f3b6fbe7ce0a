/*
 * Collects app-wide helpers: a singleton bound to the application context that resolves the cache
 * and download directories, plus static helpers for toasts, dialogs, report parameter strings and
 * resource lookup by name. buildParams and getDefaultParams produce strings in the form that
 * EventReporter.report appends to its query.
 */
package com.raltaria.shitougame.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.raltaria.shitougame.model.GameApplication;

import java.io.File;

/**
 * 应用的工具方法
 */
public final class AppUtils {
    private static AppUtils instance;
    private final Context context;

    private AppUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUtils getInstance(Context context) {
        // The instance is rebuilt only when the application context differs, so callers may pass
        // any Activity and still share one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppUtils(context);
        }
        return instance;
    }

    /** 缓存目录，以"/"结尾 */
    public String getCachePath() {
        return dir(context.getCacheDir());
    }

    /** 游戏下载目录，以"/"结尾 */
    public String getDownloadDir() {
        return dir(context.getExternalFilesDir("download"));
    }

    private static String dir(File file) {
        // mkdirs does nothing when the directory exists, so repeated calls are cheap. The trailing
        // slash lets callers append a file name directly.
        file.mkdirs();
        return file.getPath() + "/";
    }

    /** 提示信息（Toast） */
    public static void showNotice(Context context, String title, String text) {
        Toast.makeText(context, title + "\n" + text, Toast.LENGTH_LONG).show();
    }

    /** 提示对话框 */
    public static void showDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 上报参数：type=类型&键=值...
     */
    public static String buildParams(String type, String... keyValues) {
        StringBuilder sb = new StringBuilder("type=").append(Uri.encode(type));
        // Keys and values are read in pairs, and an odd trailing key is dropped; buildParams("1",
        // "a", "x y", "b") gives "type=1&a=x%20y".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append('&').append(Uri.encode(keyValues[i])).append('=').append(Uri.encode(keyValues[i + 1]));
        }
        return sb.toString();
    }

    /** 设备和版本的默认上报参数 */
    public static String getDefaultParams() {
        // Builds type "0" with the versioncode, model and sysversion pairs, each value
        // URI-encoded.
        return buildParams("0", "versioncode", String.valueOf(GameApplication.versionCode), "model", Build.MODEL,
                "sysversion", Build.VERSION.RELEASE);
    }

    /**
     * "drawable/名称"形式的资源id，找不到时返回-1
     */
    public static int getBackgroundResId(Context context, String name) {
        if (name == null) {
            return -1;
        }
        // Passing null as the type lets name carry its own "drawable/" prefix. getIdentifier
        // returns 0 when nothing matches, and that 0 is mapped to -1.
        int id = context.getResources().getIdentifier(name, null, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
