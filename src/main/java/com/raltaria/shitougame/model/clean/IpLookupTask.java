package com.raltaria.shitougame.model.clean;

import android.util.Log;

import com.raltaria.shitougame.view.update.AppUpdatePreference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the network provider from a web page and saves it with the lookup time. It does blocking
 * network I/O, so it must not run on the main thread.
 */
final class IpLookupTask implements Runnable
{
	final TestNetSpeedUtils utils;
	private final AppUpdatePreference preference;

	IpLookupTask(TestNetSpeedUtils utils, AppUpdatePreference preference)
	{
		this.utils = utils;
		this.preference = preference;
	}

	@Override
	public final void run()
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(
					"http://1111.ip138.com/ic.asp").openConnection();
			connection.setRequestProperty("contentType", "gb2312");
			connection.setConnectTimeout(5000);

			// 如果请求成功
			if (connection.getResponseCode() == 200)
			{
				InputStream in = connection
						.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "GBK"));
				StringBuffer page = new StringBuffer();
				String line;
				while (true)
				{
					// 如果读取行为null
					if ((line = reader.readLine()) == null)
					{
						break;
					}
					page.append(line);
				}

				String html = page.toString();
				Log.i("nena", "MyStr : " + html);
				html = html.replace("</center></body></html>", "");
				// 页面最后一个空格之后的内容就是运营商
				int begin = html.lastIndexOf(" ");
				String provider = html.substring(begin + 1, html.length())
						.trim();
				// Only a 200 response saves anything; on an error status or an exception, the
				// previous provider and time are left as they were.
				preference.setPublicIp(provider);
				preference.setPublicIpTime(System.currentTimeMillis());
			}
		}
		catch (Exception e)
		{
			Log.e("nena", "My nena : ", e);
		}
		finally
		{
			// Runs on success and on failure, so the connection is always released.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
