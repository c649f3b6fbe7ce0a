package com.raltaria.shitougame.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 装载一个格子的视图（第一个子视图），获得焦点时放大
 */
public class BaseMetroItemView extends RelativeLayout {
    private final BaseCard card;

    public BaseMetroItemView(Context context, BaseCard card) {
        super(context);
        this.card = card;
        View view = card.createView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseCard getBaseItemData() {
        return card;
    }

    /** 焦点效果 */
    public void onFocusChange(boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1.0f;
        setScaleX(scale);
        setScaleY(scale);
        card.setFocused(hasFocus);
    }
}
