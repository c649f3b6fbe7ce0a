/*
 * A long-running Android service that keeps a foreground notification and drives game cache
 * cleaning, network speed tests, speedup reminders and daily update checks. onCreate wires its
 * collaborators: a CacheCleanManager that starts scoring, a TopActivityMonitor thread, and a
 * PeriodicUpdateTask first posted to the handler after half an hour. Package-private static
 * helpers take the service as a parameter and act on its shared fields, such as recentPackages,
 * speedupNoticePending, updatePending and updateState. Timing and date state that must persist is
 * read from and written to AppUpdatePreference. When destroyed, the service asks to be started
 * again.
 */
package com.raltaria.shitougame.model.clean.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.blackList.InstalledLocalGamesFactory;
import com.raltaria.common.data.db.video.VideoFactory;
import com.raltaria.common.data.stats.StatsUploader;
import com.raltaria.common.data.query.DataListener;
import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.common.data.query.VideoInfoParser;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.entity.Record;
import com.raltaria.shitougame.model.clean.receiver.MyReceiver;
import com.raltaria.shitougame.model.clean.utils.CleanBridgeActivity;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;
import com.raltaria.shitougame.model.clean.utils.UpdateActivity;
import com.raltaria.shitougame.utils.AppUtils;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutRunningTasksService extends Service {
	/**
	 * Written by isSelfInFront with the latest foreground package that is not this app, and passed
	 * to ServiceLauncher in startGameSpeedup; being static, it is shared across the process.
	 */
	public static String lastAppPackage = "";
	CacheCleanManager accelerator;
	/**
	 * Seeded in onCreate with this app's own package; isSelfInFront reads entries counted from the
	 * end.
	 */
	List recentPackages = new ArrayList();
	Map appInfoMap = new HashMap();
	boolean enabled = true;
	DataListener dataListener = null;
	ActivityManager activityManager = null;
	AppUpdatePreference updatePreference = null;
	InstalledLocalGamesFactory localGamesFactory = null;
	VideoFactory videoFactory = null;

	/**
	 * 259,200,000 ms, the period length checkSpeedupNotice divides elapsed time by.
	 */
	private final long threeDayMillis = 3 * 24 * 60 * 60 * 1000;
	/**
	 * 1,800,000 ms, the delay before checkRunnable first runs.
	 */
	private final long HalfHourMillis = 1 * 30 * 60 * 1000;
	private PeriodicUpdateTask checkRunnable = null;
	PowerManager powerManager = null;
	String topPackageName = "";
	
	private List homeLauncherPackages = null;
	
	/**
	 * Mirrors the stored pending flag: refreshed in checkSpeedupNotice and cleared in
	 * showSpeedupNotice.
	 */
	boolean speedupNoticePending = false;

	boolean updatePending = false;
	/**
	 * Stays -1 unless set elsewhere; showUpdate opens UpdateActivity only when this is 0 and
	 * otherwise shows a notice.
	 */
	int updateState = -1;

	StatsUploader statsUploader = null;
	DeviceInfo deviceInfo = null;
	VideoInfoParser packageQuery = null;
	private TopActivityMonitor topMonitor = null;

	/**
	 * Message codes for the handler; queryByPackageName sends the literal 2.
	 */
	private final int MSG_LOCAL = 1;
	private final int MSG_VIDEO = 2;
	private final int MSG_UPDATE = 3;

	Handler handler = new ServiceHandler(this);
	/**
	 * Each callback holds the service so that results can reach its fields and helpers.
	 */
	StatusCallback taskCallback = new TaskStatusCallback(this);
	StatusCallback statsCallback = new UpdateResponseHandler(this);
	StatusCallback queryCallback = new TaskDataHandler(this);
	// 测速工具对象
	TestNetSpeedUtils speedTester = null;

	/**
	 * Returning null means clients can only start this service, never bind to it.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		this.accelerator = new CacheCleanManager(this, new ScoreCalculator());
		this.accelerator.startScoring();

		// Replaces the default handler for every thread in the process, not only this service's
		// threads.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));

		this.activityManager = (ActivityManager) getSystemService("activity");
		this.powerManager = (PowerManager) getSystemService("power");
		this.dataListener = new DataListener();
		this.dataListener.setCallback(this.taskCallback);

		this.updatePreference = new AppUpdatePreference(this);
		this.checkRunnable = new PeriodicUpdateTask(this);

		// With its own package as the only entry, isSelfInFront reports true until other packages
		// are recorded.
		this.recentPackages.add(getPackageName());
		this.appInfoMap.put(getPackageName(), new Record(getPackageName(), getLaunchActivityName(getApplicationContext(),
				getPackageName())));

		MyReceiver.refreshNetworkState(getApplicationContext());

		this.localGamesFactory = new InstalledLocalGamesFactory(getApplicationContext());

		this.videoFactory = new VideoFactory(getApplicationContext());

		this.topMonitor = new TopActivityMonitor(this);
		this.topMonitor.start();

		this.handler.postDelayed(this.checkRunnable, this.HalfHourMillis);
		Log.d("AboutRunningTasksService", "onCreate()");
	}

	/**
	 * Returns the class name of the package's launch activity, or "" when the package manager has
	 * no launch intent for it.
	 */
	public static String getLaunchActivityName(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		Intent it = manager.getLaunchIntentForPackage(packageName);
		if (it == null) {
			return "";
		}
		ComponentName cn = it.getComponent();
		return cn.getClassName();
	}

	public void onDestroy() {
		// Foreground state and the monitor thread are stopped before the restart request, so the
		// restarted service builds them again in onCreate.
		stopForeground(true);
		this.topMonitor.interrupt();
		Intent intent = new Intent(this, AboutRunningTasksService.class);
		startService(intent);
		super.onDestroy();
		Log.d("AboutRunningTasksService", "onDestroy()");
	}

	/**
	 * Reached through the base onStartCommand, which the override below calls.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("AboutRunningTasksService", "onStart()");

		// 处理带有启动来源的意图
		if ((intent != null) && (-1 != intent.getIntExtra("start_from", -1))) {
			// -1 is the sentinel for a missing start_from extra; only real requests forward the
			// source code, the serialized game and the launching package.
			this.accelerator.forwardResult(intent.getIntExtra("start_from", -1),
					(BlackListEntry) intent.getSerializableExtra("game"),
					intent.getStringExtra("start_app"));
		}

		// 启动测速程序，测试网络速度
		if (updatePreference == null) {
			updatePreference = new AppUpdatePreference(this);
		}
		long lastLookupTime = updatePreference.getPublicIpTime();

		// Example: an IP stored 10 days ago is inside the 2,592,000,000 ms window, so the method
		// returns; an empty IP, or one 31 days old, triggers a new provider lookup.
		String provider = updatePreference.getPublicIp();
		// 距上次测速未满30天则不再测速
		if (!"".equals(provider) && ((System.currentTimeMillis() - lastLookupTime) <= 30L * 24 * 60 * 60 * 1000)) {
			return;
		}

		new TestNetSpeedUtils().lookUpProvider(updatePreference);
	}

	/**
	 * 开始对网络进行测速
	 * 
	 * @param videoInfo
	 */
	private void startSpeedTest(final VideoInfo videoInfo) {
		// The tester and the preference are created lazily and reused; the result goes to a
		// VideoSpeedupCallback holding this videoInfo.
		if (speedTester == null) {
			speedTester = new TestNetSpeedUtils(this);
		}
		if (this.updatePreference == null) {
			this.updatePreference = new AppUpdatePreference(this);
		}
		// 执行测速程序
		speedTester.startTest(this.updatePreference, new VideoSpeedupCallback(
				this, videoInfo), videoInfo);
	}

	final void showNotice(String text) {
		Context context = getApplicationContext();
		String title = context.getString(R.string.infomation_notice);

		AppUtils.showNotice(context, title, text);
	}

	/**
	 * Checks every package of every running process, returning at the first match; a null process
	 * list gives false.
	 */
	public final boolean isAppRunning(String packageName) {
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (int i = 0; i < processes.size(); i++) {
				String packages[] = processes.get(i).pkgList;
				for (int j = 0; j < packages.length; j++) {
					if (!packageName.equals(packages[j])) {
						continue;
					} else {
						return true;
					}
				}
			}
		}

		Log.i("AboutRunningTasksService", packageName + " isRunning-> false");
		return false;
	}

	public final boolean isLauncherApp(String packageName) {
		// The home-launcher list is built once, on the first call, and cached. Launchers installed
		// later are not seen.
		if (homeLauncherPackages == null) {
			Context context = getApplicationContext();
			ArrayList LauncherApps = new ArrayList();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			List resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (int i = 0; i < resolveInfos.size(); i++) {
				LauncherApps.add(((ResolveInfo) resolveInfos.get(i)).activityInfo.packageName);
			}
			this.homeLauncherPackages = LauncherApps;
		}
		// Plain linear match against the cached launcher packages.
		for (int i = 0; i < homeLauncherPackages.size(); i++) {
			String launcherPackage = (String) this.homeLauncherPackages.get(i);
			if (packageName.equals(launcherPackage)) {
				Log.d("AboutRunningTasksService", launcherPackage + " is luanchApp");
				return true;
			}
		}
		return false;
	}

	/**
	 * 提示系统运行缓慢，并重置加速提醒状态
	 */
	static void showSpeedupNotice(AboutRunningTasksService service) {
		service.showNotice("您的系统运行缓慢\n快用星河乐园加速一下吧");
		// Zeroing the count and stamping now makes checkSpeedupNotice count the next three-day
		// periods from this notice.
		service.updatePreference.setSpeedupPeriodCount(0);
		service.updatePreference.setSpeedupNoticePending(false);
		service.updatePreference.setLastSpeedupNoticeTime(System.currentTimeMillis());
		service.speedupNoticePending = false;
	}

	/**
	 * 对指定游戏进行加速
	 */
	static void startGameSpeedup(AboutRunningTasksService service, BlackListEntry game) {
		if (game != null) {
			// A service context needs NEW_TASK to start an activity; CLEAR_TASK also drops any
			// activities already in that task.
			Intent intent = new Intent(service.getApplicationContext(), CleanBridgeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			service.startActivity(intent);
			// An empty floatWindowMode routes the speedup launch to this service, any other value
			// to TopFloatService.
			if (GameApplication.floatWindowMode.equals("")) {
				new ServiceLauncher(service, AboutRunningTasksService.class, 5,
						"石头游戏正在进行游戏加速", lastAppPackage, game, "", null);
			} else {
				new ServiceLauncher(service, TopFloatService.class, 5,
						"石头游戏正在进行游戏加速", lastAppPackage, game, "", null);
			}
		}
	}

	static void requestSpeedTest(AboutRunningTasksService service, VideoInfo videoInfo) {
		service.startSpeedTest(videoInfo);
	}

	/**
	 * 提示有新版本，并记录本次检查日期
	 */
	static void showUpdate(AboutRunningTasksService service) {
		if (service.updateState == 0) {
			Intent intent = new Intent(service.getApplicationContext(), UpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			service.startActivity(intent);
		} else {
			service.showNotice("星河乐园有更新，赶紧试试吧！");
		}
		// Storing today's date makes checkUpdate compare against it and skip further uploads that
		// day.
		service.updatePreference.setLastUpdateCheckDate(AppUpdatePreference.getDateString("yyyyMMdd"));
		service.updatePending = false;
	}

	/**
	 * 依次在本地游戏库、视频库和网络中查询包名
	 */
	static void queryByPackageName(AboutRunningTasksService service, String packageName) {
		Log.d("AboutRunningTasksService", "Enter the queryLocalByPackageName()");
		// Lookup order is the local game table, then the video table, then a network query.
		BlackListEntry game = service.localGamesFactory.findByField("PackageName", packageName);
		if (game == null) {
			Log.d("AboutRunningTasksService", "Enter the queryVideoByPackageName()");
			VideoInfo video = service.videoFactory.queryByField("packageName", packageName);
			if (video == null) {
				// The parser is created once and reused; its results arrive through queryCallback.
				if (service.packageQuery == null) {
					service.packageQuery = new VideoInfoParser();
					service.packageQuery.setCallback(service.queryCallback);
				}
				service.packageQuery.query(packageName);
			} else {
				service.startSpeedTest(video);
			}
		} else {
			// A local game match goes to the handler as message code 2 carrying the game object.
			Message message = new Message();
			message.what = 2;
			message.obj = game;
			service.handler.sendMessage(message);
		}
	}

	/**
	 * 判断最近的前台应用是否为本程序，否则记录其包名
	 */
	static boolean isSelfInFront(AboutRunningTasksService service, int offset) {
		// Example: with 4 entries, offset 1 reads index 3 (the latest) and offset 2 reads index 2;
		// with one entry the offset is ignored; with none the name stays "", so "" is stored and
		// false returned.
		String packageName = "";
		if (service.recentPackages.size() == 1) {
			packageName = (String) service.recentPackages.get(0);
		} else if (service.recentPackages.size() > 1) {
			packageName = (String) service.recentPackages.get(service.recentPackages.size() - offset);
		}
		Log.d("AboutRunningTasksService", packageName);
		if (packageName.equals(service.getPackageName())) {
			return true;
		}
		lastAppPackage = packageName;
		return false;
	}

	static void markUpdatePending(AboutRunningTasksService service) {
		service.updatePending = true;
	}

	/**
	 * 每满三天检查一次是否需要提醒加速
	 */
	static void checkSpeedupNotice(AboutRunningTasksService service) {
		// Nothing is recomputed while a notice is already pending.
		service.speedupNoticePending = service.updatePreference.isSpeedupNoticePending();
		if (!service.speedupNoticePending) {
			long lastNoticeTime = service.updatePreference.getLastSpeedupNoticeTime();
			int periods;
			// A zero last-notice time means no notice has been shown, so periods are counted from
			// first run, which is recorded now if unset.
			if (0L == lastNoticeTime) {
				long firstRunTime = service.updatePreference.getFirstRunTime();
				if (0L == firstRunTime) {
					firstRunTime = System.currentTimeMillis();
					service.updatePreference.setFirstRunTime(firstRunTime);
				}
				// Example: first run 7 days ago gives 604,800,000 / 259,200,000 = 2 periods.
				periods = (int) ((System.currentTimeMillis() - firstRunTime) / service.threeDayMillis);
			} else {
				periods = (int) ((System.currentTimeMillis() - lastNoticeTime) / service.threeDayMillis);
			}
			// Only a larger period count sets the pending flag, so repeated checks in the same
			// period do not re-trigger; with a stored count of 1, the example above sets it to 2.
			if (periods > service.updatePreference.getSpeedupPeriodCount()) {
				service.updatePreference.setSpeedupPeriodCount(periods);
				service.updatePreference.setSpeedupNoticePending(true);
			}
		}
	}

	/**
	 * 有网络且当天未检查过时，上报设备信息并检查更新
	 */
	static void checkUpdate(AboutRunningTasksService service) {
		// Depends on the connectivity flag MyReceiver keeps, refreshed in onCreate.
		if (MyReceiver.networkConnected) {
			if (!AppUpdatePreference.getDateString("yyyMMdd").equals(service.updatePreference.getLastUpdateCheckDate())) {
				// Uploader and device info are created together, and both are replaced if either
				// is missing; the upload result goes to statsCallback.
				if (service.statsUploader == null || service.deviceInfo == null) {
					service.statsUploader = new StatsUploader();
					service.statsUploader.setCallback(service.statsCallback);
					service.deviceInfo = new DeviceInfo(service);
				}
				service.statsUploader.uploadDeviceInfo(service.deviceInfo.getDeviceId(), service.deviceInfo.getDeviceModel(),
						service.deviceInfo.getSystemVersion(), service.deviceInfo.getAppVersionCode(),
						service.deviceInfo.getChannel(), service.deviceInfo.getMacAddress());
			}
		}
	}

	static ActivityManager.RunningTaskInfo getTopTask(AboutRunningTasksService service) {
		// Only the topmost task is requested, so index 0 is that task.
		return service.activityManager.getRunningTasks(1).get(0);
	}

	public int onStartCommand(Intent intent, int flag, int startId) {
		// Tapping the notification sends a start request to this service again.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				new Intent(this, AboutRunningTasksService.class), PendingIntent.FLAG_IMMUTABLE);
		// API 26+ needs a notification channel; the Builder replaces the removed setLatestEventInfo.
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel("service", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(this, "service").setSmallIcon(R.drawable.tv_logo)
				.setTicker(this.getString(R.string.app_name)).setWhen(System.currentTimeMillis())
				.setContentTitle("uploadservice").setContentText("请保持程序在后台运行").setContentIntent(pendingIntent).build();
		// startForeground needs a non-zero id; 0x111 identifies this notification.
		startForeground(0x111, notification);
		// The base implementation calls onStart above and returns START_STICKY on current SDK
		// targets, so the system recreates the service after killing it.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

}
