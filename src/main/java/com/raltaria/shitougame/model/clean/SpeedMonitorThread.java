package com.raltaria.shitougame.model.clean;

import android.app.Activity;
import android.text.format.Formatter;
import android.util.Log;

import com.raltaria.shitougame.CleanActivity;

final class SpeedMonitorThread extends Thread
{
	final TestNetSpeedUtils utils;

	SpeedMonitorThread(TestNetSpeedUtils paramTestNetSpeedUtils)
	{
		this.utils = paramTestNetSpeedUtils;
	}

	// 根据网络速度返回其对应的网络的某种属性标记（比如：网络的好坏）。
	private String describeSpeed(long paramLong)
	{
		int len = this.utils.speedLabels.length;
		String str = "";
		for (int m = 0; m < len; m++)
		{
			int p = this.utils.speedRanges[(m * 2)];
			int q = this.utils.speedRanges[(1 + m * 2)];
			if (((paramLong >= p) && (paramLong <= q)) || (
					m == len - 1 && paramLong >= p))
			{
				return this.utils.speedLabels[m];
			}
		}

		return str;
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
			// Restarts the download on the UI thread if less than 100 ms has been measured.
			if (this.utils.elapsedTime < 100L) { // 如果测试时间小于100毫秒
				((Activity) this.utils.context).runOnUiThread(new RetryDownloadTask(this));
				// 重新下载
			}
			// Keeps sampling until at least 1900 ms has elapsed, about two one-second ticks.
			if (this.utils.elapsedTime < 1900L) {
				continue;
			}

			this.utils.testing = false;
			String str2 = this.utils.timer.averageElapsedText();
			if (this.utils.callback != null)
			{
				if (str2.equals("测试中断"))
					this.utils.callback.onResult("网络不通哦，建议检查下网络");
				else
				{
					// 打印测试得出的平均网速
					long avgKBytes = Long.parseLong(str2);
					Log.i("nena", "~~~ " + Formatter.formatFileSize(this.utils.context, Long.valueOf(str2)) + " : " + avgKBytes );
					if (this.utils.useSpeedLabels)
					{
						// Converts bytes to KB, e.g. 614400 / 1024 = 600.
						str2 = describeSpeed(avgKBytes / 1024); // 按网速区间取对应的描述
					}
					else
					{
						// Above 512 KB/s on "电信", or above 1024 KB/s on any provider, gives HD.
						// Every other case gives SD.
						str2 = avgKBytes / 1024 > 512L && this.utils.ispName.contains("电信")
								|| avgKBytes / 1024 > 1024L ? "网络不错哦，建议播放 高清" : (avgKBytes / 1024 > 1024L && !this.utils.ispName.contains("电信"))
								|| (avgKBytes / 1024 <= 512L && this.utils.ispName.contains("电信"))
									? "网速一般哦，建议播放 标清" : (avgKBytes / 1024 <= 1024L && !this.utils.ispName.contains("电信"))
										? "网速一般哦，建议播放 标清" : str2;
					}
					this.utils.callback.onResult(str2);
				}
			}
			else
			{
				str2 = str2.equals("测试中断") ? "网络未连接"
						: Formatter.formatFileSize(this.utils.context, Long.parseLong(str2)) + "/s";
				((CleanActivity) this.utils.context).showSpeedText(str2);
			}
			// Only one result is produced per test; the thread ends here.
			break;
		}
	}
}
