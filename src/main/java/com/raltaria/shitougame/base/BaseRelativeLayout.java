/*
 * Exposes RelativeLayout's protected addViewInLayout publicly, so outside code can insert a child
 * with given params without triggering a layout pass.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context context) {
        this(context, null);
    }
    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * An index of -1 appends the child; when passing true, the caller must request layout
     * afterwards.
     */
    public void addViewInner(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        addViewInLayout(child, index, params, preventRequestLayout);
    }
}
