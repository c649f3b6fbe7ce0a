/*
 * Click handler that opens AboutPromptActivity from an AboutActivity, passing extra "flag" =
 * "protocol"; the Intent is stored in the static AboutActivity.promptIntent before being started,
 * so that field holds the last launched Intent.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 描述：打开协议页面的点击监听事件
 */
final class AboutProtocolClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutProtocolClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void onClick(View v) {
        AboutActivity.promptIntent = new Intent();
        AboutActivity.promptIntent.setClass(activity, AboutPromptActivity.class);
        AboutActivity.promptIntent.putExtra("flag", "protocol");
        activity.startActivity(AboutActivity.promptIntent);
    }
}
