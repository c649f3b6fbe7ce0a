/*
 * Backs a category tile with a HomeCategoryView that createView inflates once and then reuses.
 * getDrawChildren goes to that cached view, so it needs createView to have run first.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.home.HomeCategoryView;

public final class CategoryItem extends HomeItemActionHandler {

	private HomeCategoryView categoryView;

	@Override
	public final View createView(Context context) {
		if (categoryView == null) {
			categoryView = ((HomeCategoryView) LayoutInflater.from(context)
					.inflate(R.layout.home_page_item_category, null));
			categoryView.initView(this);
		}
		return categoryView;
	}

	@Override
	public final View[] getDrawChildren() {
		return categoryView.getDrawChildren();
	}

}
