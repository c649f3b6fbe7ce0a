/*
 * Measures download speed by fetching a test file in a loop while the testing flag holds and
 * adding each read's byte count to downloadedBytes. startTest records the callback and video,
 * takes the ISP name from the preference, then starts SpeedTestThread; startMonitor starts
 * SpeedMonitorThread, which reads the same volatile flag and counter. A failed connection clears
 * testing for every thread. When there is no callback, it also schedules NetworkTimeoutTask so the
 * page can show the error.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.shitougame.model.clean.utils.ElapsedTimer;
import com.raltaria.shitougame.model.clean.utils.StringCallback;
import com.raltaria.shitougame.view.update.AppUpdatePreference;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * 网络测速：反复下载测速文件约2秒，由SpeedMonitorThread每秒统计并给出结果。
 * 有回调时结果交给回调（视频加速），没有回调时显示在测速页面（CleanActivity）。
 */
public class TestNetSpeedUtils {
	/** 测速页面使用的测速文件 */
	private static final String DEFAULT_TARGET = JsonLoader.API_BASE + "/speedtest?size=1048576";

	Context context;
	/**
	 * Volatile, so when one thread clears it, the download loops running in other threads stop
	 * without any locking.
	 */
	volatile boolean testing;
	ElapsedTimer timer;
	/** 上次统计后下载的字节数 */
	volatile long downloadedBytes;
	long elapsedTime;
	StringCallback callback;
	boolean useSpeedLabels;
	/** 运营商（公网IP查询的结果） */
	String ispName = "";
	String[] speedLabels;
	int[] speedRanges;
	String downloadTarget;
	private VideoInfo video;

	public TestNetSpeedUtils() {
	}

	public TestNetSpeedUtils(Context context) {
		this.context = context;
	}

	/** 当前网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** 在后台查询公网IP和运营商 */
	public void lookUpProvider(AppUpdatePreference preference) {
		new Thread(new IpLookupTask(this, preference)).start();
	}

	/**
	 * 开始测速
	 * @param callback 结果回调，为null时结果显示在测速页面
	 * @param video 影视应用，有测速地址时用它的地址
	 */
	public void startTest(AppUpdatePreference preference, StringCallback callback, VideoInfo video) {
		this.callback = callback;
		this.video = video;
		// ispName is replaced on every start with the value stored in the preference.
		ispName = preference.getPublicIp();
		new SpeedTestThread(this, callback).start();
	}

	static void startMonitor(TestNetSpeedUtils utils) {
		new SpeedMonitorThread(utils).start();
	}

	/** 测速地址：影视应用的第一、第二测速地址，否则默认地址 */
	String getDownloadTarget() {
		// The order matters: the first link wins, and the second link is used only when the first
		// is null. A test without a video uses the default target.
		if (video != null && video.getLink() != null) {
			return video.getLink();
		}
		if (video != null && video.getLinkTwo() != null) {
			return video.getLinkTwo();
		}
		return DEFAULT_TARGET;
	}

	/** 测速期间反复下载测速文件；连接失败时结束测速，测速页面显示网络异常 */
	void startDownload() {
		try {
			byte[] buffer = new byte[8192];
			// downloadTarget is read on every pass and must be set before this runs. Each pass
			// opens a fresh connection and reads to end of stream, so the file is downloaded again
			// and again for the whole test. The inner check on testing lets a stop take effect in
			// the middle of a file.
			while (testing) {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadTarget).openConnection();
				// The 5-second timeouts make a dead link fail into the catch instead of hanging
				// the loop.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream in = conn.getInputStream();
				int n;
				while (testing && (n = in.read(buffer)) != -1) {
					downloadedBytes += n;
				}
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception, including a timeout or a bad URL, ends the test. The page-only task
			// runs at once on a daemon Timer, which never keeps the process alive.
			testing = false;
			if (callback == null) {
				new Timer(true).schedule(new NetworkTimeoutTask(this), 0);
			}
		}
	}

	/** 在新线程中重新下载（从UI线程调用） */
	void restartDownload() {
		// Runs startDownload off the calling thread, because network calls cannot run on the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				startDownload();
			}
		}.start();
	}
}
