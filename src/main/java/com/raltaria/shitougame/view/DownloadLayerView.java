/*
 * Vertical layer showing a white status label above a horizontal progress bar. One initView
 * variant hides the bar for status-only messages and the other shows it with a starting value.
 * updateProgress then moves the bar without touching visibility.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltaria.shitougame.model.GameApplication;

/**
 * 下载状态层：状态文字和进度
 */
public class DownloadLayerView extends LinearLayout {
    private final TextView labelView;
    private final ProgressBar progressBar;

    public DownloadLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(GameApplication.textSize);
        addView(labelView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is treated as a percentage from 0 to 100; ProgressBar clamps values outside
        // that range.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 只显示状态 */
    public void initView(String label) {
        labelView.setText(label);
        progressBar.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /** 显示状态和进度 */
    public void initView(String label, int progress) {
        labelView.setText(label);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
        setVisibility(VISIBLE);
    }

    /**
     * Does not make the layer or the bar visible, so call the two-argument initView first.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
