/*
 * Backs a personal home tile with a HomePersionCommonView that is inflated and initialised only on
 * the first createView call and returned on every later call. getDrawChildren goes to that cached
 * view, so createView must run before it. The highlighted flag starts false.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomePersionCommonView;

public final class PersionCommonItem extends HomeItemActionHandler {

	private HomePersionCommonView persionCommonView;
	public boolean highlighted;

	public PersionCommonItem() {
		highlighted = false;
	}

	@Override
	public final View createView(Context context) {
		HomePersionCommonView view = persionCommonView;
		if (view == null) {
			view = ((HomePersionCommonView) LayoutInflater.from(context).inflate(
					R.layout.home_page_persion_item_common, null));
			view.initView(this);
			persionCommonView = view;
		}
		return view;
	}

	@Override
	public final View[] getDrawChildren() {
		return persionCommonView.getDrawChildren();
	}
}
