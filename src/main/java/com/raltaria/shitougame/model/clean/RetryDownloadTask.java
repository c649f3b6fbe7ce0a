/*
 * Restarts the shared download when run; the monitor thread posts it to the UI thread.
 */
package com.raltaria.shitougame.model.clean;

import android.util.Log;

final class RetryDownloadTask implements Runnable
{
	final SpeedMonitorThread monitor;

	RetryDownloadTask(SpeedMonitorThread monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public final void run()
	{
		Log.i("nena", "重新下载");
		this.monitor.utils.restartDownload();
	}
}
