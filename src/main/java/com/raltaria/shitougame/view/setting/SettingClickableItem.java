/*
 * TextView subclass with no added behaviour; its constructor only forwards context and layout
 * attributes.
 */
package com.raltaria.shitougame.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 更新页面的设置项
 */
public class SettingClickableItem extends TextView {

    public SettingClickableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
