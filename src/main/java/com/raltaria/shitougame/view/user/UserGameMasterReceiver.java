/*
 * Receiver that, on each broadcast, stores GameApplication.pendingInstallInfo in DetailDataStore
 * unless isInstalled already finds that game's id under the "id" key. The intent's contents are
 * never read.
 */
package com.raltaria.shitougame.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;

final class UserGameMasterReceiver extends BroadcastReceiver {
	final UserGameMasterView masterView;

	UserGameMasterReceiver(UserGameMasterView view) {
		this.masterView = view;
	}

	public final void onReceive(Context context, Intent intent) {
		DetailDataStore.getInstance(context);
		if (!DetailDataStore.isInstalled("id", GameApplication.pendingInstallInfo.gameId + ""))
			DetailDataStore.getInstance(context).insert(GameApplication.pendingInstallInfo);
	}
}
