/*
 * Writes the network error string into the home message view held on GameApplication, and does
 * nothing when that view is not set. Since it sets text on a view, it must run on the UI thread.
 */
package com.raltaria.shitougame.utils;

import android.content.Context;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;

/**
 * 首页的网络提示
 */
public final class NetworkTipHelper {

    /** 在首页提示栏中显示网络错误 */
    public static void showNetworkError(Context context) {
        if (GameApplication.homeMsgView != null) {
            GameApplication.homeMsgView.setText(context.getString(R.string.network_error));
        }
    }
}
