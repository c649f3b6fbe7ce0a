package com.raltaria.common.data.cms.home;

/**
 * 首页格子数据的来源
 */
public enum DataSource {
    /** 应用内置的布局 */
    LOCAL
}
