package com.raltaria.shitougame.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.base.BaseCard;
import com.raltaria.shitougame.base.BaseMetroItemView;

/**
 * 可获得焦点、可点击的格子，子视图为BaseMetroItemView
 */
public class MetroItemView extends RelativeLayout implements View.OnFocusChangeListener {
    public boolean isRelection;
    private BaseMetroItemView itemView;

    public MetroItemView(Context context) {
        super(context);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    public void addMetroItem(BaseCard card, RelativeLayout.LayoutParams params) {
        itemView = new BaseMetroItemView(getContext(), card);
        addView(itemView, params);
    }

    public BaseMetroItemView getBaseItemView() {
        return itemView;
    }

    public void setItemId(int id) {
        setId(id);
    }

    public void setNextItemFocusRightId(int id) {
        setNextFocusRightId(id);
    }

    public void setNextItemFocusDownId(int id) {
        setNextFocusDownId(id);
    }

    /** 确定键按下 */
    public void onClickDown() {
        itemView.getBaseItemData().handleClick(getContext());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        itemView.onFocusChange(hasFocus);
    }

    /** 确定键抬起时点击；长按后的抬起（已取消）交给页面处理 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !event.isCanceled()) {
            onClickDown();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void destroy() {
        removeAllViews();
    }
}
