/*
 * Starts one speed test: it sets the shared testing flag, creates a fresh ElapsedTimer, picks the
 * download target, starts the monitor, then begins downloading. The timer and target are set
 * before the monitor and download start because both read them.
 */
package com.raltaria.shitougame.model.clean;

import com.raltaria.shitougame.CleanActivity;
import com.raltaria.shitougame.model.clean.utils.ElapsedTimer;
import com.raltaria.shitougame.model.clean.utils.StringCallback;

import java.util.Date;

final class SpeedTestThread extends Thread
{
	final TestNetSpeedUtils utils;
	private final StringCallback listener;

	SpeedTestThread(TestNetSpeedUtils utils,
			StringCallback listener)
	{
		this.utils = utils;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		// SpeedMonitorThread loops only while this flag is true, so it is set before the monitor
		// starts.
		this.utils.testing = true;
		if (this.listener == null) // 没有回调时由测速页面显示测试状态
		{
			((CleanActivity) this.utils.context).showTestingState(true);
		}
		this.utils.timer = new ElapsedTimer(this.utils.context,
				new Date());
		this.utils.downloadTarget = this.utils.getDownloadTarget();
		TestNetSpeedUtils.startMonitor(this.utils);
		this.utils.startDownload();
	}
}
