/*
 * Optimisation page that shows the stored score, starts TopFloatService through ServiceLauncher
 * and runs a network speed test. The test reports back through showTestingState and showSpeedText,
 * each of which posts its view change to the UI thread. onDestroy resets
 * GameApplication.cleanStarted.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.service.TopFloatService;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;
import com.raltaria.shitougame.view.update.AppUpdatePreference;

/**
 * 优化页面：显示系统评分，打开时用加速悬浮窗优化游戏环境，并测试网速
 */
public class CleanActivity extends BaseActivity {
    private TextView speedText;
    private View testingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        ((TextView) findViewById(R.id.clean_score)).setText(getString(R.string.clean_score, GameApplication.scoreText));
        // Both views are looked up before the test starts, so the callbacks below never see null
        // fields.
        speedText = (TextView) findViewById(R.id.clean_speed);
        testingView = findViewById(R.id.clean_testing);
        // 启动来源：2为首页优化格子，3为工具格子
        new ServiceLauncher(this, TopFloatService.class, getIntent().getIntExtra("start_from", 2),
                "石头游戏正在优化游戏环境", getPackageName(), null, "", null);
        new TestNetSpeedUtils(this).startTest(new AppUpdatePreference(this), null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 允许首页再次打开优化页面
        GameApplication.cleanStarted = false;
    }

    /** 显示测速结果（可在任意线程调用） */
    public void showSpeedText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a result also hides the testing indicator.
                testingView.setVisibility(View.GONE);
                speedText.setText(text);
            }
        });
    }

    /** 显示或隐藏测速中的提示（可在任意线程调用） */
    public void showTestingState(final boolean testing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                testingView.setVisibility(testing ? View.VISIBLE : View.GONE);
            }
        });
    }
}
