/*
 * TextView subclass that adds nothing but the two-argument constructor, which the layout inflater
 * needs to create it from XML.
 */
package com.raltaria.shitougame.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 更新页面的返回项
 */
public class SettingClickableItem1 extends TextView {

    public SettingClickableItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
