/*
 * TextView subclass with no added behaviour; its two-argument constructor lets layouts inflate it.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局中使用的文字控件（字号以dip为单位）
 */
public class TextViewDip extends TextView {

    public TextViewDip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
