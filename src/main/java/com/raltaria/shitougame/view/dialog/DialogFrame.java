/*
 * Vertical dialog frame with a themed background. Its first child is a padded ContentFrame that
 * holds a vertical mContentLayout for the content. Callers may add more children below it, such as
 * a button.
 */
package com.raltaria.shitougame.view.dialog;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltaria.shitougame.R;

/**
 * 对话框的外框：子类的内容放在frameLayout.mContentLayout中
 */
public class DialogFrame extends LinearLayout {
    /** 内容区 */
    public final ContentFrame frameLayout;

    public DialogFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.dialog_background);
        frameLayout = new ContentFrame(context);
        addView(frameLayout);
    }

    /** 内容区：留出边距，内容放在mContentLayout中 */
    public static class ContentFrame extends FrameLayout {
        public final LinearLayout mContentLayout;

        ContentFrame(Context context) {
            super(context);
            // 16 dp converted to pixels and truncated; at density 1.5 that is 24 px on every side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            mContentLayout = new LinearLayout(context);
            mContentLayout.setOrientation(VERTICAL);
            addView(mContentLayout);
        }
    }
}
