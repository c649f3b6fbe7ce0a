/*
 * Fixed switch for the home tabs: the second tab is always enabled.
 */
package com.raltaria.common.data.util;

/**
 * 首页标签的配置
 */
public final class TabConfig {

    /** 是否显示第二个标签（CMS页） */
    public static boolean isSecondTabEnabled() {
        return true;
    }
}
