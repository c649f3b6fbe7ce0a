/*
 * Vertical, centred pair of single-line white labels: a title that can scroll as a marquee, and a
 * subtitle. initView sets both texts. startMarquee and stopMarquee toggle the title's selected
 * state, which a TextView needs before it runs its marquee.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.shitougame.model.GameApplication;

/**
 * 格子底部的标题层：标题（跑马灯）和副标题
 */
public class FloatLayerView extends LinearLayout {
    private final TextView titleView;
    private final TextView subtitleView;

    public FloatLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee for as long as the title stays selected.
        titleView.setMarqueeRepeatLimit(-1);
        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        for (TextView v : new TextView[] { titleView, subtitleView }) {
            v.setTextColor(Color.WHITE);
            v.setTextSize(GameApplication.textSize);
            addView(v);
        }
    }

    public void initView(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * The marquee only scrolls when the title is too long for its width.
     */
    public void startMarquee() {
        titleView.setSelected(true);
    }

    public void stopMarquee() {
        titleView.setSelected(false);
    }
}
