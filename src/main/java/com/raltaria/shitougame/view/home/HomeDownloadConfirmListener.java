/*
 * Confirm handler for the delete dialog that HomePageScrollView.EnterLongPress opens: it drops the
 * download entry at the scroll view's index and posts a HOMEDOWNLOAD event.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;

final class HomeDownloadConfirmListener implements DialogConfirmListener {
  final HomePageScrollView scrollView;
  HomeDownloadConfirmListener(HomePageScrollView scrollView){
	 this.scrollView = scrollView;
  }

	@Override
	public final void onConfirm() {
		// Only the upper bound is checked here, and the event below is posted even when nothing
		// was removed.
		if (GameApplication.downloadItems.size() > scrollView.index)
		{
			GameApplication.downloadItems.remove(scrollView.index);
		}

		EventDispatcher.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
	}

}
