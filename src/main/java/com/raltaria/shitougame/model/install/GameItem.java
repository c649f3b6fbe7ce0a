/*
 * A mutable holder with only public fields and no logic. Every field starts at null or zero until
 * a caller fills it, and the views read the fields directly.
 */
package com.raltaria.shitougame.model.install;

import android.graphics.drawable.Drawable;

/**
 * 用户页面一个格子的显示数据
 */
public final class GameItem {
    public String title;
    public String subtitle;
    public String imageUrl;
    public Drawable icon;
    public String version;
    public String packageName;
    public int type;
    public int heightSpan;
    public int widthSpan;
    public int rowStart;
    public int colStart;
    public int rowEnd;
    public int colEnd;
    public int category;
    public int rank;
    public String url;
    public String path;
    public int state;
    public long size;
    public String extra;
    public String tag;
}
