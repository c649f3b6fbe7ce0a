/*
 * Wraps one BaseMetroItemView built from a card. Ids, focus targets and clicks are forwarded to
 * that inner view, so focus navigation and the click handling both work on it.
 */
package com.raltaria.shitougame.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.base.BaseCard;
import com.raltaria.shitougame.base.BaseMetroItemView;

/**
 * 一个格子：装载获得焦点、可点击的BaseMetroItemView（第一个子视图）
 */
public class MetroItemView extends RelativeLayout {
    public boolean isRelection;
    private BaseMetroItemView itemView;

    public MetroItemView(Context context) {
        super(context);
    }

    /**
     * Must run before the setters and onClickDown, which use itemView and would throw
     * NullPointerException while it is null.
     */
    public void addMetroItem(BaseCard card, RelativeLayout.LayoutParams params) {
        itemView = new BaseMetroItemView(getContext(), card);
        addView(itemView, params);
    }

    public BaseMetroItemView getBaseItemView() {
        return itemView;
    }

    /** id和焦点移动的目标设在获得焦点的子视图上 */
    public void setItemId(int id) {
        itemView.setId(id);
    }

    public void setNextItemFocusRightId(int id) {
        itemView.setNextFocusRightId(id);
    }

    public void setNextItemFocusDownId(int id) {
        itemView.setNextFocusDownId(id);
    }

    /** 确定键：点击格子 */
    public void onClickDown() {
        itemView.getBaseItemData().handleClick(getContext());
    }

    /**
     * Removes the inner view from the layout; itemView still refers to it afterwards.
     */
    public void destroy() {
        removeAllViews();
    }
}
