/*
 * Shows the shared screen layout with the related-settings title; the info text is left as the
 * layout defines it.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;

/**
 * 相关设置页面
 */
public class BeRelatedToSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.be_related_title);
    }
}
