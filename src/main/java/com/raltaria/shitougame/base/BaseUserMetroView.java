/*
 * Lays out cards as positioned children. addMetroItem converts each card's grid size to pixels
 * with the subclass's unit, wraps the card in a MetroItemView and places it with the subclass's
 * setItemPosition. destroy is passed on to every MetroItemView child.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.view.MetroItemView;

/**
 * 用户页面的格子视图：每个格子的位置由子类的setItemPosition给出
 */
public abstract class BaseUserMetroView extends RelativeLayout {
    public boolean isAutoFocus;

    public BaseUserMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Children are not clipped, so focused items can scale past their bounds. The layout
        // itself takes focus only when no descendant wants it.
        setClipChildren(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void addMetroItem(BaseCard card) {
        // Example: a card 2 units wide with a unit of 200 px gets 400 px; a fractional result is
        // truncated by the int cast.
        int width = (int) (card.width * getItemUnitNumber());
        int height = (int) (card.height * getItemUnitNumber());
        MetroItemView itemView = new MetroItemView(getContext());
        itemView.isRelection = isRelection(card);
        itemView.addMetroItem(card, new LayoutParams(width, height));
        // addViewInLayout with true adds the child without requesting a layout pass itself, and -1
        // appends it after the existing children.
        addViewInLayout(itemView, -1, setItemPosition(card, width, height), true);
        // When isAutoFocus is set, only the first card added takes focus.
        if (isAutoFocus && getChildCount() == 1) {
            itemView.requestFocus();
        }
    }

    public void destroy() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MetroItemView) {
                ((MetroItemView) child).destroy();
            }
        }
    }

    protected abstract int getColumenNumber();

    protected abstract int getItemUnitNumber();

    protected abstract boolean isRelection(BaseCard card);

    protected abstract boolean isTopPadding();

    protected abstract RelativeLayout.LayoutParams setItemPosition(BaseCard card, int width, int height);
}
