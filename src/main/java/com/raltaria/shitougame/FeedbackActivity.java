/*
 * Shows the shared screen layout with only the feedback title set; the info text stays as laid
 * out.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.feedback_title);
    }
}
