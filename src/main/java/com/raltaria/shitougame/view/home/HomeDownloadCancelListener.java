/*
 * Cancel handler for HomePageScrollView's delete-download dialog; it does nothing, so the download
 * list stays as it was.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.shitougame.view.dialog.DialogCancelListener;

final class HomeDownloadCancelListener implements DialogCancelListener {
final HomePageScrollView scrollView;
	
	HomeDownloadCancelListener(HomePageScrollView scrollView){
		this.scrollView = scrollView;
	}
	
	@Override
	public final void onCancel() {

		
	}

}
