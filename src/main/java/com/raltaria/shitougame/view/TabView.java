/*
 * Horizontal tab bar with one focusable text tab per section. When a tab gains focus, it is
 * highlighted white and onChange fires at once. A 300 ms settle timer, restarted on each move,
 * fires tabSelected on the second listener only after focus rests. selectedIndex is shared by the
 * highlighting, the settle task and the delayed auto-focus task.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.shitougame.base.TextBaseItem;
import com.raltaria.shitougame.model.GameApplication;

import java.util.ArrayList;

/**
 * 首页的标签栏：每个标签一个子视图。焦点在标签间移动时通知onChange，停留后通知tabSelected
 */
public class TabView extends LinearLayout {
    protected TabSelectListener selectListener;
    private TabCorrectSelectedListener correctListener;
    private int selectedIndex;
    /**
     * Gives focus to the selected tab only when nothing in the window holds focus, so it never
     * takes focus from another view.
     */
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            View selected = getChildAt(selectedIndex);
            if (selected != null && getRootView().findFocus() == null) {
                selected.requestFocus();
            }
        }
    };

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectChanngeListener(TabSelectListener listener) {
        selectListener = listener;
    }

    public void setTabViewCorrectSelectedListener(TabCorrectSelectedListener listener) {
        correctListener = listener;
    }

    /** 每个分区一个标签，标签文字为分区标题 */
    public void createView(ArrayList sections) {
        // The rebuild starts from no tabs. selectedIndex survives, so the old selection is
        // highlighted again at the end if it is still in range.
        removeAllViews();
        for (int i = 0; i < sections.size(); i++) {
            final int index = i;
            addTab(sections.get(i)).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tabSelected(index);
                        if (selectListener != null) {
                            selectListener.onChange(index);
                        }
                        // Restarting the timer means quick moves produce one tabSelected, for the
                        // last tab; for example, moving across three tabs less than 300 ms apart.
                        removeCallbacks(settleTask);
                        postDelayed(settleTask, 300);
                    }
                }
            });
        }
        tabSelected(selectedIndex);
    }

    /** 添加一个标签，文字为item（TextBaseItem）的标题 */
    protected TextView addTab(Object item) {
        TextView tab = new TextView(getContext());
        // Items other than TextBaseItem throw ClassCastException here.
        tab.setText(((TextBaseItem) item).title);
        tab.setTextSize(GameApplication.textSize);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(GameApplication.itemPadding, 0, GameApplication.itemPadding, 0);
        tab.setFocusable(true);
        addView(tab);
        return tab;
    }

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            // Skipped if focus has left the bar within the delay.
            if (hasFocus() && correctListener != null) {
                correctListener.tabSelected(selectedIndex);
            }
        }
    };

    /** 高亮第index个标签 */
    public void tabSelected(int index) {
        // Out-of-range indexes leave the highlight and selectedIndex unchanged.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    /** 没有焦点时，稍后把焦点给选中的标签 */
    public void autoFocusStart() {
        // Each call posts another run; autoFocusStop removes all pending ones.
        postDelayed(focusTask, 500);
    }

    public void autoFocusStop() {
        removeCallbacks(focusTask);
    }
}
