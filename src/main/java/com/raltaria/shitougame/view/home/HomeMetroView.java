/*
 * Home page metro view with 16 columns and isRelection false for every card. Each cell is placed
 * by absolute margins derived from its card's grid position.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.base.BaseCard;
import com.raltaria.shitougame.base.BaseMetroView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;

/**
 * 首页的格子视图：格子按homeItem的left、top放在16列×6行的网格中
 */
public class HomeMetroView extends BaseMetroView {

	public HomeMetroView(Context context) {
		super(context);
	}

	@Override
	protected int getColumenNumber() {
		return 16;
	}

	@Override
	protected int getItemUnitNumber() {
		return GameApplication.itemUnit;
	}

	@Override
	protected boolean isRelection(BaseCard card) {
		return false;
	}

	@Override
	protected RelativeLayout.LayoutParams setItemPosition(BaseCard card, int itemWidth, int itemHeight) {
		// Cards must be HomeItemActionHandler, or the cast throws. Grid coordinates become pixels:
		// left 3 with itemUnit 100 gives a leftMargin of 300.
		HomeItemActionHandler item = (HomeItemActionHandler) card;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		params.leftMargin = item.homeItem.left * GameApplication.itemUnit;
		params.topMargin = item.homeItem.top * GameApplication.itemUnit;
		return params;
	}
}
