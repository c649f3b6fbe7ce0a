/*
 * Wraps a card's view in a focusable layout. The constructor creates the card view and fills the
 * layout with it; focus changes scale the whole item and notify the card; releasing a confirm key
 * triggers the card's click.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可获得焦点的格子：装载格子的视图（第一个子视图），获得焦点时放大；
 * 确定键抬起时点击格子，长按后的抬起（已取消）交给页面处理
 */
public class BaseMetroItemView extends RelativeLayout {
    private final BaseCard card;

    public BaseMetroItemView(Context context, BaseCard card) {
        super(context);
        this.card = card;
        // Being focusable lets D-pad navigation land on the item and makes onFocusChanged run.
        setFocusable(true);
        View view = card.createView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseCard getBaseItemData() {
        return card;
    }

    /** 焦点效果 */
    public void onFocusChange(boolean hasFocus) {
        // Scaling uses the view's pivot, which is the centre by default, so a focused item grows
        // by 10% each way. The growth is visible outside the item only where the parent does not
        // clip its children, as BaseUserMetroView arranges.
        float scale = hasFocus ? 1.1f : 1.0f;
        setScaleX(scale);
        setScaleY(scale);
        card.setFocused(hasFocus);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onFocusChange(gainFocus);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad centre and Enter both count as confirm. Returning true consumes the release, so
        // only cancelled releases and other keys reach super.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !event.isCanceled()) {
            card.handleClick(getContext());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
