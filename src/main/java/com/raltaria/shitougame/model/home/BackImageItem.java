/*
 * Backs an image home tile with a HomeBackImageView. The view is inflated and initialised once,
 * the first time createView is called, and later calls return the same instance. Focus changes and
 * draw children go to that view, so createView must come first.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomeBackImageView;

public final class BackImageItem extends HomeItemActionHandler {

	private HomeBackImageView backImageView;

	@Override
	public final View createView(Context context) {
		// The view is fully initialised before it is stored in the field, so the field only ever
		// holds a view whose initView has already run.
		HomeBackImageView view = backImageView;
		if (view == null) {
			view = ((HomeBackImageView) LayoutInflater.from(context).inflate(R.layout.home_page_item_backimage, null));
			view.initView(this);
			backImageView = view;
		}
		return view;
	}

	@Override
	public final void setFocused(boolean focused) {
		backImageView.onOwnerFocusChange(focused);
	}

	@Override
	public final View[] getDrawChildren() {
		return backImageView.getDrawChildren();
	}
}
