/*
 * Reads the display size once and stores screen-relative layout sizes as static fields on
 * GameApplication. Every value is scaled from a 1920x1080 design: vertical sizes by screen height
 * over 1080, horizontal sizes by screen width over 1920. Call it before any layout reads those
 * fields.
 */
package com.raltaria.shitougame.model;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按屏幕尺寸计算界面尺寸，设计稿为1920x1080
 */
public final class ScaleHelper {

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        GameApplication.screenWidth = w;
        GameApplication.screenHeight = h;
        GameApplication.designUnit = h;
        // Integer math multiplies before dividing, so small screens keep precision; on a
        // 720-pixel-high screen itemUnit is 720*120/1080 = 80.
        GameApplication.itemUnit = h * 120 / 1080;
        GameApplication.borderInset = h * 8 / 1080;
        GameApplication.itemPadding = w * 20 / 1920;
        GameApplication.sidePadding = w * 80 / 1920;
        GameApplication.titleBarHeight = h * 100 / 1080;
        GameApplication.statusBarHeight = h * 40 / 1080;
        GameApplication.bottomBarHeight = h * 40 / 1080;
        GameApplication.topMargin = h * 40 / 1080;
        GameApplication.leftMargin = w * 80 / 1920;
        GameApplication.titleHeight = h * 60 / 1080;
        GameApplication.titleWidth = w * 600 / 1920;
        GameApplication.homeMsgPadding = w * 80 / 1920;
        // Dividing pixels by scaledDensity turns the size into sp units; on a 1080-high screen
        // with scaledDensity 3 this gives 1080/45/3 = 8.
        GameApplication.textSize = h / 45f / dm.scaledDensity;
        GameApplication.homeMsgTextSize = h / 54f / dm.scaledDensity;
        GameApplication.userGameTextSize = h / 40f / dm.scaledDensity;
    }
}
