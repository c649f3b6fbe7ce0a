/*
 * Tab bar variant where tabs are selected by click. Every accepted selection, including the
 * initial one in createView, highlights the tab and fires onChange.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 用户页面的标签栏：点击标签或tabSelected选中标签时通知监听者
 */
public class UserGameTabView extends TabView {

    public UserGameTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllTabs() {
        removeAllViews();
    }

    /** 按列表创建标签，并选中selected */
    public void createView(ArrayList items, int selected) {
        // Existing tabs are kept and new ones are appended, so call removeAllTabs before
        // rebuilding.
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            addTab(items.get(i)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabSelected(index);
                }
            });
        }
        tabSelected(selected);
    }

    /** 选中第index个标签并通知监听者，超出范围时不处理 */
    @Override
    public void tabSelected(int index) {
        // The range check comes first, so onChange never reports an index that has no tab.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        super.tabSelected(index);
        if (selectListener != null) {
            selectListener.onChange(index);
        }
    }
}
