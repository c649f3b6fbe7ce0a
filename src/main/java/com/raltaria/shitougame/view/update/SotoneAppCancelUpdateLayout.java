/*
 * LinearLayout for the no-new-version screen. Its load() reads the installed app's versionName
 * from the package manager and writes it into the update_version child through the
 * update_current_version format string.
 */
package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.shitougame.R;

/**
 * 没有新版本时的提示区域：当前版本，已是最新版本
 */
public class SotoneAppCancelUpdateLayout extends LinearLayout {

    public SotoneAppCancelUpdateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示当前版本 */
    public void load() {
        Context context = getContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, but the checked exception still has to be
            // caught. An empty name still lets the text be set.
            version = "";
        }
        ((TextView) findViewById(R.id.update_version)).setText(context.getString(R.string.update_current_version, version));
    }
}
