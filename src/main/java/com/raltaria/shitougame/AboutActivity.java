/*
 * Shows the installed version name and a link to the user agreement. The version is read from
 * PackageManager and becomes "" if the package is not found. Clicks on the protocol view go to
 * AboutProtocolClickListener, which receives this activity.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;

/**
 * 关于页面：应用名称、版本和用户协议入口
 */
public class AboutActivity extends BaseActivity {
    /** 打开提示页面（用户协议）的Intent，由AboutProtocolClickListener设置 */
    static Intent promptIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        findViewById(R.id.about_protocol).setOnClickListener(new AboutProtocolClickListener(this));
    }
}
