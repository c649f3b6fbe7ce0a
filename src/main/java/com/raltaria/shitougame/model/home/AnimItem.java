/*
 * Backs an animated home tile with a HomeAnimView that is inflated on the first createView call
 * and reused after that. setFocused and getDrawChildren pass straight through to that cached view,
 * so createView must run before either of them.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomeAnimView;

public final class AnimItem extends HomeItemActionHandler {

	private HomeAnimView animView;

	@Override
	public final View createView(Context context) {
		if (animView == null) {
			animView = ((HomeAnimView) LayoutInflater.from(context).inflate(
					R.layout.home_page_item_anim, null));
			animView.initView(this);
		}
		return animView;
	}

	@Override
	public final void setFocused(boolean focused) {
		animView.onOwnerFocusChange(focused);
	}

	@Override
	public final View[] getDrawChildren() {
		return animView.getDrawChildren();
	}

}
