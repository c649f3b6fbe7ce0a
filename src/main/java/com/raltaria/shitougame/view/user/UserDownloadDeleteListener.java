package com.raltaria.shitougame.view.user;

import android.content.Intent;

import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.event.EventBus;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;

final class UserDownloadDeleteListener implements DialogConfirmListener {
	final UserPageScrollView scrollView;

	UserDownloadDeleteListener(UserPageScrollView view) {
		this.scrollView = view;
	}

	/**
	 * index was set by EnterLongPress; the bounds check covers a list that shrank while the dialog
	 * was open.
	 */
	public final void onConfirm() {
		if((scrollView.index>=0)& (scrollView.index<GameApplication.downloadList.size())){
        // An active download is switched to status 2 and the service is notified before the entry
        // is removed.
        if(((DownloadItemInfo)GameApplication.downloadList.get(scrollView.index)).status==1){
            ((DownloadItemInfo)GameApplication.downloadList.get(scrollView.index)).status=2;
            Intent intent=new Intent();
            intent.setAction("com.raltaria.shitougame.action.appdownloadservice");
            scrollView.mContext.sendBroadcast(intent);
        }
        GameApplication.downloadList.remove(scrollView.index);
		}
		// Both events are posted even when the index was out of range and nothing was removed.
		EventBus.getInstance().post(new EventMessage("USERGAMEDOWNLOADFINISHED"));
		EventBus.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
	}
}
