/*
 * Shows the topic screen on the shared screen layout: it sets the topic title and fills the info
 * text from ChannelDetailActivity.describeGame, passing the DETAIL_ID_EXTRA from the launching
 * intent, or 0 when that extra is absent.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;

/**
 * 游戏专题页面：显示传入的DETAIL_ID_EXTRA
 */
public class GameBoxTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.topic_title);
        ((TextView) findViewById(R.id.screen_info)).setText(
                ChannelDetailActivity.describeGame(this, getIntent().getIntExtra("DETAIL_ID_EXTRA", 0)));
    }
}
