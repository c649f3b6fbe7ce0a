/*
 * Finds background processes of non-system packages, other than this app and the home launcher,
 * and kills them. scan() stores the qualifying package names in the static pendingKillPackages and
 * sums the private Dalvik memory of their processes into the static memoryUsed.
 * killProcesses(Handler) then kills each stored package, optionally posting a progress message for
 * each, and resets both statics along with ScoreCalculator's process count. Because the results
 * are static, scan must run before killProcesses, and every instance shares them.
 */
package com.raltaria.shitougame.model.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;

import java.util.ArrayList;
import java.util.List;

public class CleanCpu {

	private  Context context;
	private  ActivityManager activityManager = null;
	/**
	 * Set by scan before any isSystemApp call; isSystemApp reads it, so it must not run before a
	 * scan.
	 */
	private  List installedPackages;
	public static List<String> pendingKillPackages = new ArrayList<String>(); //运行在后台的大于200优先级的app应用集合
	public static long memoryUsed = 0;//后台进程占用的内存，以字节为单位

	public CleanCpu(Context context) {
		this.context = context;
		this.activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 通过运行进程的进程ID列表来统计它们占用的内存
	 * 
	 * @param pids
	 *            要扫描的进程ID列表
	 */
	private void measureMemory(List pids) {
		int[] currentPids = new int[pids.size()];
		for (int i = 0; i < pids.size(); i++) {
			currentPids[i] = (Integer) pids.get(i);
		}

		memoryUsed = 0;//每次使用前都要清空数值
		Debug.MemoryInfo[] myMemoInfos = activityManager.getProcessMemoryInfo(currentPids);
		// The result can be null when the activity manager gives no answer; nothing is counted then.
		for (int memoryIndex = 0; myMemoInfos != null && memoryIndex < myMemoInfos.length; memoryIndex++) {
			// dalvikPrivateDirty is in kilobytes, so multiplying by 1024 gives bytes; for example,
			// 2048 KB adds 2,097,152.
			memoryUsed += myMemoInfos[memoryIndex].dalvikPrivateDirty * 1024;
		}
	}

	// 若包名对应系统应用，则返回true
	private boolean isSystemApp(String packageName) {
		// Matches on package name plus the system flag. The list is left whole, so a system package
		// that runs in several processes is found each time.
		int systemIndex = -1;
		boolean isSystem = false;
		for (int i = 0, app_size = installedPackages.size(); i < app_size; i++) {
			PackageInfo pi = (PackageInfo) installedPackages.get(i);
			ApplicationInfo appInfo = pi.applicationInfo;
			if (packageName.equals(appInfo.packageName)
					&& (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				isSystem = true;
				systemIndex = i;
				break;
			}
		}

		if (!isSystem || systemIndex == -1)
			return false;
		else {
			return true;
		}
	}

	private String getLauncherPackageName() {

		// 获取桌面启动器的包名，包名为"android"或获取失败时返回""
		String launcherPackage = "";
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			PackageManager pm = context.getPackageManager();
			// When no single home app is the default, the resolved activity can be the system
			// chooser in package "android". Clearing that name below keeps the chooser from being
			// treated as the launcher.
			ResolveInfo rInfo = pm.resolveActivity(intent, 0);
			if (rInfo != null && rInfo.activityInfo != null
					&& rInfo.activityInfo.packageName != null && !"".equals(rInfo.activityInfo.packageName)) {
				launcherPackage = rInfo.activityInfo.packageName;
				if (launcherPackage.equals("android"))
					launcherPackage = "";
			}
		} catch (Exception e) {
			Log.e("nena", "CleanCpu.getLauncherPackageName()_e : " + e);
			launcherPackage = "";
		}
		return launcherPackage;
	}

	/*
	 * 根据程序packagename获取它对应的程序名programName
	 */
	private String getProgramName(String packageName) {
		PackageManager pm = context.getPackageManager();
		String appName = null;
		try {
			// Stays null on NameNotFoundException, which killProcesses then shows as the text
			// "null" in its progress message.
			appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("nena", "CleanCpu.getProgramNameByPackageName():" + e);
		}
		return appName;
	}


	/**
	 * 枚举正在运行中的进程并找出那些是第三方的
	 */
	public final void scan() {
		String launcherPackageName = getLauncherPackageName(); //运行的Launcher管理程序
		Log.i("nena", "CleanCpu.scan()_launcherPackageName : " + launcherPackageName);

		List runningAppProcessInfos = activityManager.getRunningAppProcesses();
		List<String> pkgNames = new ArrayList<String>();
		List<Integer> pids = new ArrayList<Integer>();

		if (runningAppProcessInfos != null) {
			PackageManager pkgManager = context.getPackageManager();
			installedPackages = pkgManager.getInstalledPackages(0);

			for (int i = 0, process_size = runningAppProcessInfos.size(); i < process_size; i++) {

				ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) runningAppProcessInfos
						.get(i);
				// Importance numbers grow as a process matters less. Anything above
				// IMPORTANCE_VISIBLE (service, cached, empty and so on) counts as background,
				// while foreground and visible processes are skipped.
				if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { //在后台运行
					boolean hasAdd = false;
					for (String pkg : appProcessInfo.pkgList) {
						// With no launcher name, only this app and system packages are excluded;
						// otherwise the launcher package is excluded too.
						if ("".equals(launcherPackageName)) {
							if (pkg.equals(context.getPackageName())
									|| isSystemApp(pkg))
								continue;
							else {
								pkgNames.add(pkg);
								hasAdd = true;
							}

						} else {
							if (pkg.equals(launcherPackageName)
									|| pkg.equals(context.getPackageName())
									|| isSystemApp(pkg))
								continue;
							else {
								pkgNames.add(pkg);
								hasAdd = true;
							}
						}
					}
					// A process's pid is measured once if any of its packages qualified, even when
					// it hosts several packages.
					if (hasAdd) {
						pids.add(appProcessInfo.pid);
					}

				}
			}
		}

		// Assigns a new list instead of filling the old one, so any holder of the previous list
		// keeps the previous scan's names.
		pendingKillPackages = pkgNames;
		measureMemory(pids);
	}

	/**
	 * 杀掉所有用户运行的进程
	 */
	public final void killProcesses(Handler h) {

		synchronized(CleanCpu.pendingKillPackages) {//同步锁

			if (pendingKillPackages != null && pendingKillPackages.size() != 0) {
				for (int i = 0; i < pendingKillPackages.size(); i++) {
					if(h!=null){
						Message msg = Message.obtain();
						// Each message has what=1 and the label text. The 200 ms sleep after each
						// post blocks the calling thread, so 10 packages take at least 2 s when a
						// handler is given.
						msg.what = 1;
						msg.obj = "正在清理 " + getProgramName(pendingKillPackages.get(i));
						h.sendMessage(msg);

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					activityManager.killBackgroundProcesses(pendingKillPackages.get(i));
				}
			}
		}
		// removeAll with the list itself empties it in place, so anyone holding this same list
		// object also sees it empty.
		pendingKillPackages.removeAll(pendingKillPackages);//清空待清理的包名列表
		memoryUsed = 0;
		ScoreCalculator.cpuProcessCount = 0;
	}

}
