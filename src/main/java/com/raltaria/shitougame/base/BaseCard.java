/*
 * Abstract data for one grid card: width and height are grid units that the view multiplies by its
 * unit size, createView supplies the content view, and setFocused and handleClick do nothing by
 * default.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.view.View;

/**
 * 格子（卡片）的数据：大小以格为单位，视图在createView时创建
 */
public abstract class BaseCard {
    /** 宽、高（格数） */
    public double width;
    public double height;
    public int itemId;
    public int priority;
    /** 图片已加载 */
    public boolean loaded;
    /** 保留布局中的内边距 */
    public boolean showPadding;
    public boolean needAdd;

    public abstract View createView(Context context);

    /** 焦点改变 */
    public void setFocused(boolean focused) {
    }

    /** 绘制焦点效果的子视图 */
    public abstract View[] getDrawChildren();

    /** 点击（确定键） */
    public void handleClick(Context context) {
    }
}
