package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.util.EventBus;
import com.raltaria.common.data.util.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;

final class HomeDownloadConfirmListener implements DialogConfirmListener {
  final HomePageScrollView scrollView;
  HomeDownloadConfirmListener(HomePageScrollView scrollView){
	 this.scrollView = scrollView;
  }

	/**
	 * A stale index at or beyond the list size removes nothing, but the event is still posted.
	 */
	@Override
	public final void onConfirm() {
		if (GameApplication.downloadList.size() > scrollView.index)
		{
			GameApplication.downloadList.remove(scrollView.index);
		}

		EventBus.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
	}

}
