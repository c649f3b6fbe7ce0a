/*
 * Backs a common home tile with a HomeCommonView that createView inflates and initialises only
 * once, then reuses. getDrawChildren goes to that view, so createView must run first. The
 * highlighted flag starts false in the constructor.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomeCommonView;

public final class CommonItem extends HomeItemActionHandler {

	public boolean highlighted;
	private HomeCommonView commonView;

	public CommonItem() {
		highlighted = false;
	}

	@Override
	public final View createView(Context context) {
		HomeCommonView view = commonView;
		if (view == null) {
			view = ((HomeCommonView) LayoutInflater.from(context).inflate(
					R.layout.home_page_item_common, null));
			view.initView(this);
			commonView = view;
		}
		return view;

	}

	@Override
	public final View[] getDrawChildren() {
		return commonView.getDrawChildren();
	}
}
