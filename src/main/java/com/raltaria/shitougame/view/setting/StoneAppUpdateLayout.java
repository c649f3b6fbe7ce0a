/*
 * LinearLayout whose load() writes the given release notes into its update_info child. Call load()
 * only after the layout's children are inflated, since the child is looked up by id on every call.
 */
package com.raltaria.shitougame.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.shitougame.R;

/**
 * 有新版本时的更新说明区域
 */
public class StoneAppUpdateLayout extends LinearLayout {

    public StoneAppUpdateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示新版本的更新说明
     * @param info 更新说明
     */
    public void load(String info) {
        ((TextView) findViewById(R.id.update_info)).setText(info);
    }
}
