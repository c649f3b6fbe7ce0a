package com.raltaria.shitougame.model.clean;

import android.util.Log;

import com.raltaria.shitougame.view.update.AppUpdatePreference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the public IP from a web page and saves it with the lookup time. It does blocking
 * network I/O, so it must not run on the main thread.
 */
final class IpLookupTask implements Runnable
{
	final TestNetSpeedUtils utils;
	private final AppUpdatePreference preference;

	IpLookupTask(TestNetSpeedUtils paramTestNetSpeedUtils, AppUpdatePreference preference)
	{
		this.utils = paramTestNetSpeedUtils;
		this.preference = preference;
	}

	@Override
	public final void run()
	{
		HttpURLConnection localHttpURLConnection = null;
		try
		{
			localHttpURLConnection = (HttpURLConnection) new URL(
					"http://1111.ip138.com/ic.asp").openConnection();
			localHttpURLConnection.setRequestProperty("contentType", "gb2312");
			localHttpURLConnection.setConnectTimeout(5000);

			// 如果请求成功
			if (localHttpURLConnection.getResponseCode() == 200)
			{
				InputStream localInputStream = localHttpURLConnection
						.getInputStream();
				BufferedReader localBufferedReader = new BufferedReader(
						new InputStreamReader(localInputStream, "GBK"));
				StringBuffer localStringBuffer = new StringBuffer();
				String line;
				while (true)
				{
					// 如果读取行为null
					if ((line = localBufferedReader.readLine()) == null)
					{
						break;
					}
					localStringBuffer.append(line);
				}

				String myStr = localStringBuffer.toString();
				Log.i("nena", "MyStr : " + myStr);
				myStr = myStr.replace("</center></body></html>", "");
				// 页面最后一个空格之后的内容就是外网IP
				int begin = myStr.lastIndexOf(" ");
				String internetIP = myStr.substring(begin + 1, myStr.length())
						.trim();
				// Only a 200 response saves anything; on an error status or an exception, the
				// previous IP and time are left as they were.
				preference.setPublicIp(internetIP);
				preference.setPublicIpTime(Long.valueOf(System.currentTimeMillis()));
			}
		}
		catch (Exception e)
		{
			Log.e("nena", "My nena : ", e);
		}
		finally
		{
			// Runs on success and on failure, so the connection is always released.
			if (localHttpURLConnection != null)
			{
				localHttpURLConnection.disconnect();
			}
		}
	}
}
