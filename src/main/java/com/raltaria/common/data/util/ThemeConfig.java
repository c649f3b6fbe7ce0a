/*
 * Supplies a fixed drawable path that serves as the fallback background.
 */
package com.raltaria.common.data.util;

/**
 * 主题配置
 */
public final class ThemeConfig {

    /** 没有背景图时使用的默认背景 */
    public static String getDefaultBackground() {
        return "drawable/home_other_itemview_bg";
    }
}
