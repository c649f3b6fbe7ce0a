/*
 * Shows a network error message on the speed-test screen when the timer fires, which casts the
 * shared context to CleanActivity.
 */
package com.raltaria.shitougame.model.clean;

import com.raltaria.shitougame.CleanActivity;

import java.util.TimerTask;

final class NetworkTimeoutTask extends TimerTask
{
	final TestNetSpeedUtils utils;

	NetworkTimeoutTask(TestNetSpeedUtils utils)
	{
		this.utils = utils;
	}

	@Override
	public final void run()
	{
		((CleanActivity) utils.context).showSpeedText("网络连接异常");
	}
}
