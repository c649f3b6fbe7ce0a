/*
 * TextView subclass with only the two-argument constructor, so a layout can inflate it as its own
 * view class.
 */
package com.raltaria.shitougame.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 无新版本页面的返回按钮
 */
public class UpdateAppCancelBackitem extends TextView {

    public UpdateAppCancelBackitem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
