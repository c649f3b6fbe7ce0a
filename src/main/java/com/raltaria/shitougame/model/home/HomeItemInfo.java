/*
 * Holds one home page tile: its kind, title, images, linked game and grid rectangle. When
 * HomeLayoutFactory.parse builds it, width is right minus left and height is bottom minus top.
 */
package com.raltaria.shitougame.model.home;

import android.graphics.drawable.Drawable;

import com.raltaria.common.data.cms.home.DataSource;

import java.util.ArrayList;

public final class HomeItemInfo {

	public int id;
	public HomeItemType type;
	public String title;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public String icon;
	public String background;
	public int gameId;
	public int subtype;
	public DataSource source;
	public double height;
	public double width;
	public String packageName;
	public int sortWeight;
	public Drawable iconDrawable;
	public ArrayList subItems;

}
