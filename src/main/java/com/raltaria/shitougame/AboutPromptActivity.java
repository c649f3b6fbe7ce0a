/*
 * Shared screen page reused for prompts. Only when the "flag" extra is "protocol" does it set the
 * agreement title and text; otherwise the layout is shown as inflated. A missing extra falls to
 * that default, since "protocol".equals(null) is false.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;

/**
 * 关于页面的提示页：flag为"protocol"时显示用户协议
 */
public class AboutPromptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        if ("protocol".equals(getIntent().getStringExtra("flag"))) {
            ((TextView) findViewById(R.id.screen_title)).setText(R.string.about_protocol);
            ((TextView) findViewById(R.id.screen_info)).setText(R.string.about_protocol_text);
        }
    }
}
