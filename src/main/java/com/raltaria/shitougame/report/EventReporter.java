/*
 * Sends event reports as fire-and-forget GET requests, one background thread per request; report
 * appends its parameter string to the report endpoint on API_BASE. Failures are only logged, and
 * response bodies are never read. The singleton ignores its context argument.
 */
package com.raltaria.shitougame.report;

import android.content.Context;
import android.util.Log;

import com.raltaria.common.data.JsonLoader;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 事件上报，不关心返回结果
 */
public final class EventReporter {
    private static EventReporter instance;

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /** 上报一组参数（a=1&b=2） */
    public void report(String params) {
        send(JsonLoader.API_BASE + "/report?" + params);
    }

    /** 在后台线程中请求地址 */
    public static void send(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    // Asking for the response code is what sends the request and waits for the
                    // status; the code itself is thrown away.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w("EventReporter", url + " : " + e);
                }
            }
        }.start();
    }
}
