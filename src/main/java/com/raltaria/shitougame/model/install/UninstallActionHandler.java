/*
 * Builds its tile view on the first createView call and returns that same view afterwards,
 * forwarding focus changes and the draw-children query to it.
 */
package com.raltaria.shitougame.model.install;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.user.UserUnInstallItemView;

/**
 * 卸载页面的格子
 */
public final class UninstallActionHandler extends GameActionHandler {
    private UserUnInstallItemView mView;

    @Override
    public View createView(Context context) {
        // Because the view is cached, the context passed to later calls is ignored; the view is
        // bound to this handler only once, through initView.
        if (mView == null) {
            mView = (UserUnInstallItemView) LayoutInflater.from(context).inflate(R.layout.user_page_uninstall_item_image, null);
            mView.initView(this);
        }
        return mView;
    }

    @Override
    public void setFocused(boolean hasFocus) {
        // setFocused and getDrawChildren assume createView has already run, since mView is null
        // until then.
        mView.onOwnerFocusChange(hasFocus);
    }

    @Override
    public View[] getDrawChildren() {
        return mView.getDrawChildren();
    }
}
