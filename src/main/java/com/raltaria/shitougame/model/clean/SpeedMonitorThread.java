/*
 * Each second, while the test runs, adds the bytes counted since the last tick to the shared
 * timer's total. Once about 1.9 s have passed, it clears the testing flag and turns the average
 * rate into a message. With a callback, the callback gets that message; otherwise CleanActivity
 * shows it.
 */
package com.raltaria.shitougame.model.clean;

import android.app.Activity;
import android.text.format.Formatter;
import android.util.Log;

import com.raltaria.shitougame.CleanActivity;

final class SpeedMonitorThread extends Thread
{
	final TestNetSpeedUtils utils;

	SpeedMonitorThread(TestNetSpeedUtils utils)
	{
		this.utils = utils;
	}

	// 根据网络速度返回其对应的网络的某种属性标记（比如：网络的好坏）。
	private String describeSpeed(long speedKb)
	{
		int len = this.utils.speedLabels.length;
		for (int m = 0; m < len; m++)
		{
			int low = this.utils.speedRanges[(m * 2)];
			int high = this.utils.speedRanges[(1 + m * 2)];
			if (((speedKb >= low) && (speedKb <= high)) || (
					m == len - 1 && speedKb >= low))
			{
				return this.utils.speedLabels[m];
			}
		}

		return "";
	}

	@Override
	public final void run()
	{
		// 测试进行中时每秒检查一次
		while (this.utils.testing)
		{
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException e)
			{
				Log.i("nena", "InterruptedException by sleep :" + e);
			}
			// Adds the bytes counted since the last tick to the timer's total, then resets the
			// counter so each tick counts about one second.
			this.utils.timer.accumulatedValue += this.utils.downloadedBytes; // 获得当前网速
			this.utils.downloadedBytes = 0;
			this.utils.elapsedTime = this.utils.timer.elapsedMillis(); // 测试时间
			// Under 100 ms after a tick means the timer restarted or the download never began, so
			// the download is started again.
			if (this.utils.elapsedTime < 100L) { // 如果测试时间小于100毫秒
				((Activity) this.utils.context).runOnUiThread(new RetryDownloadTask(this));
				// 重新下载
			}
			// The loop ends on the first tick at or after 1900 ms, usually the second.
			if (this.utils.elapsedTime < 1900L) {
				continue;
			}

			this.utils.testing = false;
			String result = this.utils.timer.averageRateText();
			if (this.utils.callback != null)
			{
				if (result.equals("测试中断"))
					this.utils.callback.onResult("网络不通哦，建议检查下网络");
				else
				{
					// 打印测试得出的平均网速
					long avgBytes = Long.parseLong(result);
					Log.i("nena", "~~~ " + Formatter.formatFileSize(this.utils.context, Long.valueOf(result)) + " : " + avgBytes );
					if (this.utils.useSpeedLabels)
					{
						result = describeSpeed(avgBytes / 1024); // 按网速区间取对应的描述
					}
					else
					{
						// Above 1024 KB/s, or above 512 KB/s when the ISP name contains 电信, gives
						// the HD advice; every other case gives SD. For example, 800 KB/s suggests
						// HD for 电信 and SD otherwise.
						result = avgBytes / 1024 > 512L && this.utils.ispName.contains("电信")
								|| avgBytes / 1024 > 1024L ? "网络不错哦，建议播放 高清" : (avgBytes / 1024 > 1024L && !this.utils.ispName.contains("电信"))
								|| (avgBytes / 1024 <= 512L && this.utils.ispName.contains("电信"))
									? "网速一般哦，建议播放 标清" : (avgBytes / 1024 <= 1024L && !this.utils.ispName.contains("电信"))
										? "网速一般哦，建议播放 标清" : result;
					}
					this.utils.callback.onResult(result);
				}
			}
			else
			{
				// Without a callback, a broken test shows a not-connected message; otherwise it
				// shows the average bytes formatted as a size plus "/s".
				result = result.equals("测试中断") ? "网络未连接"
						: Formatter.formatFileSize(this.utils.context, Long.parseLong(result)) + "/s";
				((CleanActivity) this.utils.context).showSpeedText(result);
			}
			break;
		}
	}
}
