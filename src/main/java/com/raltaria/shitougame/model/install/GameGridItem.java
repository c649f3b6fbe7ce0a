/*
 * A BaseItem that carries a public UserGameGridItemView reference, gridView.
 */
package com.raltaria.shitougame.model.install;

import com.raltaria.shitougame.base.BaseItem;
import com.raltaria.shitougame.view.user.UserGameGridItemView;

public final class GameGridItem extends BaseItem {
	public UserGameGridItemView gridView;

}
