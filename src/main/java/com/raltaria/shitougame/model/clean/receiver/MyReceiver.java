package com.raltaria.shitougame.model.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raltaria.shitougame.model.clean.service.AboutRunningTasksService;

public class MyReceiver extends BroadcastReceiver {

	/**
	 * Static and shared. It is updated only by refreshNetworkState, which also runs on each
	 * connectivity broadcast.
	 */
	public static boolean networkConnected = false;
	
	public static void refreshNetworkState(Context context) {
		// A null context counts as disconnected.
		if (null == context) {
			networkConnected = false;
			return;
		} else {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Connected only when an active network exists and reports itself as available.
	        if (cm.getActiveNetworkInfo() != null &&
	        		cm.getActiveNetworkInfo().isAvailable()) {
	        	networkConnected = true;
	        } else {
	        	networkConnected = false;
	        }			
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, AboutRunningTasksService.class);
		// The service is started on every broadcast received, whatever its action. It is started as a
		// foreground service, since a plain start from the background (e.g. at boot) throws on API 26+.
		context.startForegroundService(i);
		
		// 网络状态变换，更新判断
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			refreshNetworkState(context);
		}
	}

}
