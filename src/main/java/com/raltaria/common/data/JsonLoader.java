/*
 * Base for JSON GET requests: query() builds the address with buildUrl() on the calling thread,
 * fetches and parses it with parseJson() on a new thread, and deliver() posts the result to the
 * main thread. A null result and any exception both end in onFailure(). cancel() sets a flag that
 * is checked only when the result reaches the main thread, so it stops the callback but not the
 * network call. readData() is a shared helper for responses shaped as {"data":[...]}.
 */
package com.raltaria.common.data;

import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * JSON接口请求的基类：在后台线程中GET buildUrl()的地址，用parseJson()解析，
 * 再在主线程中回调。结果为空或出错时回调onFailure()。
 */
public abstract class JsonLoader {
    /** 应用服务器地址 */
    public static final String API_BASE = "http://api.shitougame.example";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StatusCallback callback;
    private volatile boolean canceled;

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    /** 取消回调，已发出的请求不再通知 */
    public void cancel() {
        canceled = true;
    }

    /**
     * 发起请求
     * @param args 构造请求地址的参数
     */
    public void query(Object... args) {
        // Runs before the thread starts, so an exception from buildUrl() reaches the caller
        // directly instead of becoming onFailure().
        final String url = buildUrl(args);
        // Clearing the flag here also re-enables delivery for an earlier request still in flight,
        // so after cancel() then query() both results may arrive.
        canceled = false;
        new Thread() {
            @Override
            public void run() {
                Object result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read taking over 15 seconds throws, which ends in onFailure().
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    JsonReader reader = new JsonReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    try {
                        result = parseJson(reader);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.w("JsonLoader", url + " : " + e);
                }
                deliver(result);
            }
        }.start();
    }

    private void deliver(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so the null check and the call use the same callback.
                StatusCallback cb = callback;
                if (cb == null || canceled) {
                    return;
                }
                if (result == null) {
                    cb.onFailure();
                } else {
                    cb.onSuccess(result);
                }
            }
        });
    }

    /** "data"数组中的一个对象：在beginObject和endObject之间读取它的各个键 */
    protected interface ItemReader {
        /**
         * Called with the reader just inside the object; it must read or skip every remaining
         * name, because readData() calls endObject() next.
         */
        Object read(JsonReader reader) throws IOException;
    }

    /**
     * 读取 {"data":[{...}, ...]}，每个对象由item读取；没有"data"时返回空列表
     */
    protected static ArrayList readData(JsonReader reader, ItemReader item) throws IOException {
        // For {"code":0,"data":[{"a":1},{"a":2}]} the "code" value is skipped, item.read runs
        // twice and a two-element list is returned; a second "data" key would append to the same
        // list.
        ArrayList list = new ArrayList();
        reader.beginObject();
        while (reader.hasNext()) {
            if (!"data".equals(reader.nextName())) {
                reader.skipValue();
                continue;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                list.add(item.read(reader));
                reader.endObject();
            }
            reader.endArray();
        }
        reader.endObject();
        return list;
    }

    /** 根据参数构造请求地址 */
    protected abstract String buildUrl(Object... args);

    /** 解析返回的JSON，返回null表示没有结果 */
    protected abstract Object parseJson(JsonReader reader) throws IOException;
}
