/*
 * Groups a title and view id with a list of HomeItemInfo tiles.
 */
package com.raltaria.shitougame.model.home;

import com.raltaria.shitougame.base.TextBaseItem;

import java.util.ArrayList;

public final class HomeSection extends TextBaseItem {

	public ArrayList items;

	public HomeSection() {
	}

}
