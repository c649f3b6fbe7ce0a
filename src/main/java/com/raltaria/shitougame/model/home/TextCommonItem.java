/*
 * Backs a text tile with a HomeTextCommonView. createView inflates it once and reuses it on later
 * calls. getDrawChildren goes to that view, so it needs createView to have run first. The
 * highlighted flag starts false in the constructor.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomeTextCommonView;

public final class TextCommonItem extends HomeItemActionHandler {

	public boolean highlighted;
	private HomeTextCommonView textCommonView;

	public TextCommonItem() {
		highlighted = false;
	}

	@Override
	public final View createView(Context context) {
		HomeTextCommonView view = textCommonView;
		if (view == null) {
			view = (HomeTextCommonView) LayoutInflater.from(context).inflate(
					R.layout.home_page_item_text_common, null);
			view.initView(this);
			textCommonView = view;
		}
		return view;

	}

	@Override
	public final View[] getDrawChildren() {
		return textCommonView.getDrawChildren();
	}
}
