/*
 * Static accessors returning the cell size and screen width kept in GameApplication's static
 * fields.
 */
package com.raltaria.shitougame.utils;

import com.raltaria.shitougame.model.GameApplication;

/**
 * 屏幕尺寸
 */
public final class ScreenUtils {

    /** 一个格子的边长（像素） */
    public static int getUnitSize() {
        return GameApplication.itemUnit;
    }

    public static int getScreenWidth() {
        return GameApplication.screenWidth;
    }
}
