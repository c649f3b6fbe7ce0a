/*
 * Task acting on HomeMasterLayout state: when a requested focus view exists and Rightitemdata's
 * title differs from FocusData's, it tells that view it lost focus; mFocusViewUpdate is cleared
 * either way.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.shitougame.base.BaseMetroItemView;

final class HomeMasterFocusRunnable implements Runnable{
	final HomeMasterLayout layout;
    HomeMasterFocusRunnable(HomeMasterLayout layout){
    	this.layout = layout;
    }

	@Override
	public final void run() {

		if (layout.requestFocusView != null
				&& !layout.Rightitemdata.homeItem.title
						.equals(layout.FocusData.homeItem.title)) {
			((BaseMetroItemView) layout.requestFocusView)
					.onFocusChange(false);
		}
		layout.mFocusViewUpdate = false;
	
		
		
	}

}
