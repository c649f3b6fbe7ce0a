package com.raltaria.shitougame.base;

import android.app.Activity;

/**
 * 应用中各页面的基类
 */
public class BaseActivity extends Activity {

    /** 检查是否有新版本 */
    protected void checkAppUpdate() {
    }
}
