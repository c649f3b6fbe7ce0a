package com.raltaria.shitougame.type;

/**
 * 游戏列表页的类型
 */
public enum ListPageType {
    /** 未知类型 */
    LIST_PAGE_UNKOWN
}
