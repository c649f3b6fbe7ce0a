/*
 * Confirm handler for the delete-download dialog. It removes the entry at the scroll view's index
 * from GameApplication.downloadItems. If that entry is in progress (status 1), it first sets the
 * status to 2 and broadcasts to the download service. It then posts two events so the user and
 * home views refresh.
 */
package com.raltaria.shitougame.view.user;

import android.content.Intent;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;

final class UserDownloadDeleteListener implements DialogConfirmListener {
	final UserPageScrollView scrollView;

	UserDownloadDeleteListener(UserPageScrollView view) {
		this.scrollView = view;
	}

	public final void onConfirm() {
		// An out-of-range index skips the removal, but both events below are still posted.
		if((scrollView.index>=0)& (scrollView.index<GameApplication.downloadItems.size())){
        if(GameApplication.downloadItems.get(scrollView.index).status==1){
            GameApplication.downloadItems.get(scrollView.index).status=2;
            Intent intent=new Intent();
            intent.setAction("com.raltaria.shitougame.action.appdownloadservice");
            scrollView.mContext.sendBroadcast(intent);
        }
        GameApplication.downloadItems.remove(scrollView.index);
		}
		EventDispatcher.getInstance().post(new EventMessage("USERGAMEDOWNLOADFINISHED"));
		EventDispatcher.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
	}
}
