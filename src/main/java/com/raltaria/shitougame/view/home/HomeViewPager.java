/*
 * ViewPager that keeps two pages on each side of the current one and reports a key as handled only
 * for a handled D-pad left or right press; any other key, even one it consumed, is returned as
 * unhandled.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class HomeViewPager extends ViewPager {

	public HomeViewPager(Context context) {
		this(context, null);
	}
	
	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOffscreenPageLimit(2);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN);
	}
}
