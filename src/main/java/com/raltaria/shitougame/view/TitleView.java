/*
 * TextView subclass adding no behaviour, only the constructor used when inflating from a layout.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 页面标题
 */
public class TitleView extends TextView {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
