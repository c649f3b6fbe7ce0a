/*
 * Feeds a ViewPager from a fixed list of prebuilt views. Each page is added to the pager at child
 * index 0 when it is created and removed when it is destroyed, and the view itself serves as the
 * page key.
 */
package com.raltaria.shitougame.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public final class ViewPageAdapter extends PagerAdapter{

	public ViewPageAdapter(ArrayList views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)(views.get(position)));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages rather than failing.
		return views != null? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View)views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	private ArrayList views;

}
