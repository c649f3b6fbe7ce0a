/*
 * Loads a JSON file from the app's assets on a new background thread, hands the reader to the
 * subclass's parse(), then reports on the main thread through the StatusCallback. Any exception
 * while opening, parsing or closing leaves the result null, and null becomes onFailure(); any
 * other object goes to onSuccess(). The callback field is read only when the posted runnable runs,
 * so it must be set before then. Each load() call starts its own thread.
 */
package com.raltaria.common.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.util.Log;

import java.io.InputStreamReader;

/**
 * 读取assets中的JSON文件：在后台线程中用parse()解析，再在主线程中回调
 */
public abstract class AssetJsonFactoryBase {
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called load().
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private StatusCallback callback;

    public AssetJsonFactoryBase(Context context) {
        // Only the application context is kept, so a loader outliving an Activity does not hold
        // that Activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Thread() {
            @Override
            public void run() {
                Object result = null;
                try {
                    JsonReader reader = new JsonReader(new InputStreamReader(context.getAssets().open(getAssetName()), "UTF-8"));
                    try {
                        result = parse(reader);
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    // The exception is logged and swallowed; result stays null, so the caller only
                    // sees onFailure().
                    Log.w("AssetJsonFactoryBase", getAssetName() + " : " + e);
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (data == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        }.start();
    }

    /** assets中的文件名 */
    protected abstract String getAssetName();

    protected abstract Object parse(JsonReader reader) throws java.io.IOException;
}
