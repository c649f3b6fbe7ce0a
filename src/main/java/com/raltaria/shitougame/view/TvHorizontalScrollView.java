/*
 * HorizontalScrollView subclass that adds no behaviour; its only constructor passes context,
 * attributes and style to the superclass.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 电视上使用的横向滚动视图，滚动到获得焦点的格子
 */
public class TvHorizontalScrollView extends HorizontalScrollView {

    public TvHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
