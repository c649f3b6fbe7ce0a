/*
 * A single home page: a FrameLayout whose only child is a full-size HomePageScrollView, created in
 * the constructor and exposed through getScrollView.
 */
package com.raltaria.shitougame.view.homegallery;

import android.content.Context;
import android.widget.FrameLayout;

import com.raltaria.shitougame.view.home.HomePageScrollView;

/**
 * 首页的一页，装载一个HomePageScrollView
 */
public class HomeGalleryItemView extends FrameLayout {
	private final HomePageScrollView scrollView;

	public HomeGalleryItemView(Context context) {
		super(context);
		scrollView = new HomePageScrollView(context);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public HomePageScrollView getScrollView() {
		return scrollView;
	}
}
