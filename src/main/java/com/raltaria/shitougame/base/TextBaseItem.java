/*
 * A plain, mutable holder that pairs a title string with a view id.
 */
package com.raltaria.shitougame.base;

/**
 * 带标题的数据项
 */
public class TextBaseItem {
    public String title;
    public int viewId;

    public TextBaseItem() {
    }

    public TextBaseItem(String title) {
        this.title = title;
    }
}
