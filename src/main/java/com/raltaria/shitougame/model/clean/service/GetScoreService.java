/*
 * An Android service that rates the device with a score out of 100 from background process count,
 * free memory and junk or cache size, and publishes it as text in GameApplication.scoreText.
 * onCreate marks it running and starts a ScoreWorker thread with a new CacheInfoProvider, while
 * onStart records which caller started it. The parts of the score live in static fields, so
 * computeBaseScores must fill the CPU, network and GPU parts before computeBeforeScore reads them.
 * computeAfterScore recomputes every part for the state after cleaning, and resetState returns the
 * flags to idle.
 */
package com.raltaria.shitougame.model.clean.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.constant.Constants;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.AppCacheScanner;
import com.raltaria.shitougame.model.clean.CacheInfoProvider;
import com.raltaria.shitougame.model.clean.JunkFileScanner;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.utils.MemorySpaceInfoUtils;

import java.util.List;

/**
 * 负责根据内存、缓存等信息计算分数，然后开启悬浮窗显示
 */
public class GetScoreService extends Service {	
	public static long garbageSize = 0;	//应用缓存+垃圾文件+各应用cache的总大小
	public static int totalScore = 0;	//总的分数
	public static boolean running = false;
	/**
	 * Set to 60 in onCreate and back to 1 by resetState.
	 */
	public static int waitSeconds = 1;
	/**
	 * "0" means no start origin is recorded; onStart takes a new origin only while it is "0", and
	 * computeBeforeScore sets it back after it starts the float service.
	 */
	public static String startFrom = "0";
	public static boolean doOpenRightUp = false;
	public static boolean resetPending = false;
	/**
	 * Ends the wait loop in computeBeforeScore early; it is cleared right after that loop.
	 */
	static boolean cancelled = false;
	public static Handler messageHandler = new ScoreHandler();
	
	static double beforeInternetScore;
	static double afterInternetScore;
	
	static double beforeCpuScore;
	static double afterCpuScore;
	
	static double beforeGpuScore;
	static int afterGpuScore = 0;

	static double beforeMemoryScore;
	static double afterMemoryScore;
	
	static double beforeSdcardScore ;
	static double afterSdcardScore;
	
	private String extraValue = "";
	private BlackListEntry selectedGame = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	/**
	 * 计算分数
	 */
	@Override
	public void onCreate() {
		running = true;
		waitSeconds = 60;
		CacheInfoProvider cacheInfo = new CacheInfoProvider(this);
		// Service callbacks run on the main thread, so the scanning and the one-second sleep are
		// moved onto a separate thread.
		new Thread(new ScoreWorker(this,cacheInfo)).start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("nena", "GetScoreService~~~~~~~~~~die");
		super.onDestroy();
	}


	/**
	 * 存放启动来源
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only the first origin is kept, so a later start cannot overwrite a pending one before it
		// is used.
		if(intent != null && intent.getStringExtra(Constants.KEY_START_FROM) != null && startFrom == "0"){
			startFrom = intent.getStringExtra(Constants.KEY_START_FROM);
			Log.i("nenas", "GetScore Service start_from : "+startFrom);
			extraValue = intent.getStringExtra(Constants.KEY_EXTRA_VALUE);
			selectedGame = (BlackListEntry) intent.getSerializableExtra("game");
		}
	}
	
	public final void computeBeforeScore(Context applicationContext){
		//获取内存信息
		int loop = 1;	//等待扫描的秒数
		MemorySpaceInfoUtils memorySpaceInfoUtils = new MemorySpaceInfoUtils(applicationContext);
		long totalMemory = MemorySpaceInfoUtils.getTotalMemory();

		// Free memory as a percentage, e.g. 3 GB free of 6 GB is 50%, which gives 50 - 20 * 50/70
		// ≈ 35.7; at 30% or less the part is 50, and above 90% it drops straight to 0.
		double percent = (double) memorySpaceInfoUtils.getAvailableMemory() / totalMemory * 100L;
		if (percent > 90) {
			beforeMemoryScore = 0;
		}
		else if (percent > 30) {
			beforeMemoryScore = 50 - (percent - 30) * (50 / 70.0);
		}
		else {
			beforeMemoryScore = 50;
		}
		//缓存信息
		AppCacheScanner appCacheScan = new AppCacheScanner(this,true);
		long appSize = appCacheScan.getCacheSize(false);
		JunkFileScanner sdCardScan = new JunkFileScanner(applicationContext,false);
		long sdcardSize = sdCardScan.getJunkSize();
		// With loop at 1 this pauses for one second, cut short by cancelled, before totalCacheSize
		// is read below.
		while (loop > 0 && !cancelled) {
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			loop--;
		}
		cancelled = false;
		garbageSize = appSize+sdcardSize+CacheInfoProvider.totalCacheSize;
		// Zeroed after it is added, so the next cycle does not count the same cache twice.
		CacheInfoProvider.totalCacheSize = 0;
		//计算分数 
		if (garbageSize >= 500 * 1024 * 1024) {
			beforeSdcardScore = 0;
		} else if (garbageSize > 1024 * 1024) {
			// Integer division rounds down to whole megabytes, e.g. 200 MB gives 30 - 12 = 18;
			// anything from 500 MB up scores 0, and 1 MB or less scores 30.
			beforeSdcardScore = 30 - (double) (garbageSize / (1024 * 1024)) * 0.06;
		} else {
			beforeSdcardScore = 30;
		}
		// The maximum parts are 5 + 5 + 50 + 30 + 10 = 100, and the cast truncates any fraction.
		totalScore = (int) (beforeCpuScore + beforeInternetScore + beforeMemoryScore + beforeSdcardScore + beforeGpuScore);
		Log.i("nena", "beforeScore : "+totalScore+" befCpu : "+beforeCpuScore+"befInternet : "+beforeInternetScore+" befMemory : "+beforeMemoryScore+" befSdcard : "+beforeSdcardScore+" befGpu : "+beforeGpuScore+" garbageSize : "+garbageSize);
		
		//保存各个分值
		GameApplication.cpuScore = beforeCpuScore;GameApplication.gpuScore = beforeGpuScore;GameApplication.internetScore = beforeInternetScore;
		Log.i("nenas", "GetScore Service doOpenRightUp : "+doOpenRightUp+"start_from : "+startFrom);
		// On this path, with an origin recorded, it sets the capped text, passes the origin to
		// TopFloatService (plus the extra value and game for the game origin), and returns before
		// the final text update.
		if (doOpenRightUp) {
			doOpenRightUp = false;
			if(startFrom != null && startFrom != "0" ) {
				if(totalScore >= 100){
					GameApplication.scoreText = "99";
				}else{
					GameApplication.scoreText = totalScore+"";
				}
				Intent toTopFloat = new Intent();
				toTopFloat.setClass(applicationContext, TopFloatService.class);
				toTopFloat.putExtra(Constants.KEY_START_FROM, startFrom);
				if(startFrom.equals(Constants.FROM_GAME)){
					toTopFloat.putExtra(Constants.KEY_EXTRA_VALUE, extraValue);
					toTopFloat.putExtra("game", selectedGame);
				}
				startFrom = "0";
				applicationContext.startService(toTopFloat);
				if(resetPending){
					resetPending = false;
					resetState();
				}
				return;
			}	
		}else{
			// Without the float request, skipScoreUpdate resets the flags and keeps the old score
			// text.
			if(GameApplication.skipScoreUpdate){
				resetState();
				return;
			}
		}
		// The shown score is capped at 99, so a full 100 displays as "99".
		if(totalScore >= 100){
			GameApplication.scoreText = "99";
		}else{
			GameApplication.scoreText = totalScore+"";
		}
	}
	
	/**
	 * 计算基础的分值
	 */
	public static double computeBaseScores(Context applicationContext) {
		//计算网络基本分
		boolean networkAvailable = TestNetSpeedUtils.isNetworkAvailable(applicationContext);	//网络链接
		// -1 only marks a missing network for the branch below, which always replaces it with 0 or
		// a positive value.
		if(!networkAvailable){
			beforeInternetScore = -1;
		}else{
			beforeInternetScore = 0;
		}
		//计算cpu基本分  //计算gpu基本分
		ActivityManager am = (ActivityManager) applicationContext.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		int backgroundProcessesNum = 0;
		if (appList != null) {
			for (int i = 0; i < appList.size(); i++) {
				int importance = appList.get(i).importance;	//数字越大，进程的对用户的重要性越小 
				// A larger importance number means less important to the user, so anything ranked
				// below foreground counts as background.
				if (importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					backgroundProcessesNum++;
				}
			}
		}
		
		if (backgroundProcessesNum>=40) {
			beforeCpuScore = 0;
			beforeInternetScore=0;
			beforeGpuScore = 0;
		}else{
			// Each background process costs 0.125 from CPU and network and 0.25 from GPU; e.g. 16
			// processes give 3 + 3 + 6 = 12 as the return value.
			beforeCpuScore = 5 - 0.125 * backgroundProcessesNum ;
			if(beforeInternetScore==0){//如果在网络连接情况下
				beforeInternetScore = 5 - 0.125 * backgroundProcessesNum;
			}else{
			beforeInternetScore = 0;
			}
			beforeGpuScore = 10 - 0.25 * backgroundProcessesNum;
		}
		return beforeCpuScore + beforeInternetScore + beforeGpuScore;
	}
	
	 /**
	  * The parameters shadow the static before-fields of the same names. Adding the per-process
	  * costs back gives what zero background processes would score, e.g. a CPU part of 3 with 16
	  * processes becomes 3 + 2 = 5.
	  */
	 public static int computeAfterScore(Context applicationContext,int backgroundProcessesNum,double beforeCpuScore,double beforeGpuScore,double beforeInternetScore) {
			// 0 marks a connected network and -1 none, as in computeBaseScores.
			afterInternetScore = TestNetSpeedUtils.isNetworkAvailable(applicationContext) ? 0 : -1;
			if (backgroundProcessesNum >= 40) {
				afterCpuScore = 5;
				if(afterInternetScore==0){
					afterInternetScore = 5;
				}else{
					afterInternetScore = 0;
				}
				afterGpuScore = 10;
			} else {
				afterCpuScore = beforeCpuScore + backgroundProcessesNum * 0.125;
				if(afterInternetScore==0){
					afterInternetScore = beforeInternetScore+0.125*backgroundProcessesNum;
				}else{
					afterInternetScore = 0;
				}
				
				// afterGpuScore is an int, so the sum is truncated, e.g. 7.5 becomes 7.
				afterGpuScore = (int) (beforeGpuScore+backgroundProcessesNum*0.25);
			}
			if(afterCpuScore>5){
				afterCpuScore =5;
				afterInternetScore = 5;
			}
			if(afterGpuScore > 10){
				afterGpuScore = 10;
			}
			//计算内存分数
			MemorySpaceInfoUtils memorySpaceInfoUtils = new MemorySpaceInfoUtils(applicationContext);
			long totalMemory = MemorySpaceInfoUtils.getTotalMemory();	//总的size
			
			double percent = (double) memorySpaceInfoUtils.getAvailableMemory() / totalMemory * 100L;
			if (percent > 90) {
				afterMemoryScore = 0;
			}
			else if (percent > 30) {
				afterMemoryScore = 50 - (percent - 30) * (50 / 70.0);
			}
			else {
				afterMemoryScore = 50;
			}
			
			//cache
			JunkFileScanner sdCardScan = new JunkFileScanner(applicationContext,false);
			long sdcardSize = sdCardScan.getJunkSize();
			// Exactly 500 MB falls into the middle branch and scores 30 - 30 = 0. The division
			// here is in floating point, so 200.5 MB gives 30 - 12.03.
			if (sdcardSize > 500 * 1024 * 1024) {
				afterSdcardScore = 0;
			} else if (sdcardSize > 1024 * 1024) {
				afterSdcardScore = 30 - sdcardSize / (1024.0 * 1024) * 0.06;
			} else {
				afterSdcardScore = 30;
			}
			// Truncated to an int and then capped at 99 to match the before-score display.
			int afterSocre = (int) (afterCpuScore + afterInternetScore + afterMemoryScore + afterSdcardScore+afterGpuScore);
			if(afterSocre >= 100){
				afterSocre = 99;
			}
			
			GameApplication.scoreText = afterSocre+"";
			Log.i("nena", "GetScoreService : "+GameApplication.scoreText);
			Log.i("nena", "afterSocre : "+afterSocre+" cpu : "+afterCpuScore +" internet : "+afterInternetScore +" memory : "+afterMemoryScore +" sdcard : "+afterSdcardScore +" gpu : "+afterGpuScore +" garbageSize : "+sdcardSize);
			return afterSocre;
		}
			
		/**
		 * Returns the flags to idle; computeBeforeScore calls it on its early exits.
		 */
		public static void resetState() {
			waitSeconds = 1;
			running = false;
		}
}
