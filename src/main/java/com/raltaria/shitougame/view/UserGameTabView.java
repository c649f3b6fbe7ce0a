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
 * 用户页面的标签栏：每个标签一个子视图，选中时通知监听者
 */
public class UserGameTabView extends LinearLayout {
    private TabSelectListener listener;
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            View selected = getChildAt(selectedIndex);
            if (selected != null && getRootView().findFocus() == null) {
                selected.requestFocus();
            }
        }
    };
    private int selectedIndex;

    public UserGameTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectChanngeListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void removeAllTabs() {
        removeAllViews();
    }

    /** 按列表创建标签，并选中selected */
    public void createView(ArrayList items, int selected) {
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(((TextBaseItem) items.get(i)).title);
            tab.setTextSize(GameApplication.textSize);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(GameApplication.itemPadding, 0, GameApplication.itemPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabSelected(index);
                }
            });
            addView(tab);
        }
        tabSelected(selected);
    }

    /** 选中第index个标签，超出范围时不处理 */
    public void tabSelected(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
        if (listener != null) {
            listener.onChange(index);
        }
    }

    /** 没有焦点时，稍后把焦点给选中的标签 */
    public void autoFocusStart() {
        postDelayed(focusTask, 500);
    }

    public void autoFocusStop() {
        removeCallbacks(focusTask);
    }
}
