/*
 * Computes a device score of at most 99 from CPU (up to 5), network (up to 5), GPU (up to 10),
 * memory (up to 50) and storage junk (up to 30). computeCpuNetGpuScore has to run first on the
 * same instance, because computeBeforeScore adds the fields it sets to the memory and storage
 * parts. Before adding storage, computeBeforeScore waits up to three seconds for
 * CacheInfoProvider's scan through the static spaceScanDone flag. computeAfterScore rescores after
 * cleaning by adding back per-process amounts, and both publish GameApplication.scoreText.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.content.Context;
import android.util.Log;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.CleanCpu;
import com.raltaria.shitougame.model.clean.DataDirCleaner;
import com.raltaria.shitougame.model.clean.JunkFileScanner;
import com.raltaria.shitougame.model.clean.TestNetSpeedUtils;
import com.raltaria.shitougame.model.clean.service.TopFloatService;
import com.raltaria.shitougame.utils.MemorySpaceInfoUtils;

public final class ScoreCalculator {
	/**
	 * 扫描出的CPU进程数
	 */
	public static int cpuProcessCount = 0;
	/**
	 * 垃圾扫描结果(大小)
	 */
	public static long totalGarbageSize = 0;
	public static long scanGarbageSize = 0;
	/**
	 * 延迟开启冲顶提示标识
	 */
	public static boolean pendingFloatStart = false;
	/**
	 * -1 means no deferred start is recorded; markPendingStart writes only then, and
	 * computeBeforeScore restores -1 after launching.
	 */
	public static int startFrom = -1;
	public static String startTitle = "";
	private static String startAppPackage = "";
	private static BlackListEntry gameEntry = null;
    /**
     * 缓存扫描完成标识
     * */
    public static boolean spaceScanDone = false;
    
    double cpuScore, memoryScore, sdcardScore, gpuScore;
	double cpuScoreByCount, internetScoreByCount, memoryScoreByUsage, sdcardScoreBySize;
	/**
	 * Both scoring methods first use this as a flag, 0 for online and -1 for offline, and then
	 * overwrite it with the score.
	 */
	double internetScore = 0;
	double gpuScoreByCount = 0;
    /**
     * 计算cpu、网络、gpu的得分
     */ 
	public final double computeCpuNetGpuScore(Context context) {
    	// 计算网络
        if (TestNetSpeedUtils.isNetworkAvailable(context)) {
            internetScore = 0;
        } else {
            internetScore = -1;
        }
        
        // 计算CPU
        CleanCpu cleaner = new CleanCpu(context);
        cleaner.scan();
        cpuProcessCount = CleanCpu.pendingKillPackages.size();
        // At 40 processes the formulas below reach 0 anyway, so this cut-off keeps the scores from
        // going negative.
        if(cpuProcessCount >= 40) {
        	cpuScore = 0;
        	internetScore = 0;
        	gpuScore = 0;
        }
        else {
        	// Example: 8 processes give CPU 5 - 1 = 4, network 4 when online, and GPU 10 - 2 = 8,
        	// for a return of 16.
        	cpuScore = 5 - cpuProcessCount * 0.125;
	        if (internetScore == 0) {
	            internetScore = 5 - cpuProcessCount * 0.125;
	        } else {
	            internetScore = 0;
	        }
	        gpuScore = 10 - cpuProcessCount * 0.25;
        }
        
        GameApplication.beforeCpuScore = cpuScore;
        GameApplication.beforeGpuScore = gpuScore;
        GameApplication.beforeInternetScore = internetScore;
        
        return cpuScore + internetScore + gpuScore;
    }
    
    /**
     * 计算得分
     * @param count 清理的CPU进程数量
     * @param beforeCpu,beforeGpu,beforeInternet
     * */
    public int computeAfterScore(Context context, int count, final double beforeCpu, final double beforeGpu, final double beforeInternet, TestNetSpeedUtils testNet) {
    	// 网络
    	if(testNet == null) testNet = new TestNetSpeedUtils();
        // As in computeCpuNetGpuScore, 0 means the network is present and -1 means offline.
        if (!TestNetSpeedUtils.isNetworkAvailable(context)) {
            internetScore = -1;
        } else {
            internetScore = 0;
        }
        
        // CPU和GPU
        if (count >= 40) {
            cpuScoreByCount = 5;
            if (internetScore == 0) {
                internetScoreByCount = 5;
            } else {
                internetScoreByCount = 0;
            }
            gpuScoreByCount = 10;
        } else {
            cpuScoreByCount = beforeCpu + count * 0.125;
            if (internetScore == 0) {
                internetScoreByCount = beforeInternet + count * 0.125;
            } else {
                internetScoreByCount = 0;
            }
            
            gpuScoreByCount = beforeGpu + count * 0.25;
        }
        if (cpuScoreByCount > 5) {
            cpuScoreByCount = 5;
        }
        if (internetScoreByCount > 5) {
            internetScoreByCount = 5;
        }
        if (gpuScoreByCount > 10) {
            gpuScoreByCount = 10;
        }
        
        // 内存
        double memoryTemp;
        MemorySpaceInfoUtils mem = new MemorySpaceInfoUtils(context);
        long totalRAM = MemorySpaceInfoUtils.getTotalMemory();
        long availRAM = mem.getAvailableMemory();
        memoryTemp = (double) availRAM / totalRAM * 100;
        if (memoryTemp > 90) {
            memoryScoreByUsage = 0;
        } else if (memoryTemp > 30 && memoryTemp <= 90) {
            // Falls linearly from 50 at 30% free to about 7.14 at 90% free. For example, 50% free
            // gives 50 - 20 * 50 / 70 ≈ 35.71.
            memoryScoreByUsage = 50 - (memoryTemp - 30) * (50 / 70.0);
        } else {
            memoryScoreByUsage = 50;
        }
        
        // SD卡
        long garbageSizeTemp;
        JunkFileScanner jfsTemp = new JunkFileScanner(context, false);
        garbageSizeTemp = jfsTemp.cleanJunk();
        // Junk above 500 MB scores 0. Between 1 MB and 500 MB each MB costs 0.06, so 200 MB gives
        // 30 - 12 = 18.
        if (garbageSizeTemp > 500 * 1024 * 1024) {
            sdcardScoreBySize = 0;
        } else if (garbageSizeTemp > 1024 * 1024) {
            sdcardScoreBySize = 30 - garbageSizeTemp / (1024.0 * 1024) * 0.06;
    	} else {
            sdcardScoreBySize = 30;
        }
        
        // The cast truncates, and the five parts can total exactly 100, so that total is held to
        // 99.
        int afterSocre = (int) (cpuScoreByCount
                + internetScoreByCount + memoryScoreByUsage
                + sdcardScoreBySize + gpuScoreByCount);
        
        if (afterSocre >= 100) {
            afterSocre = 99;
        }
        
        GameApplication.scoreText = afterSocre + "";

        Log.i("nena", "GetScoreService : " + GameApplication.scoreText);
        Log.i("nena", "afterSocre : " + afterSocre + " cpu : "
        		+ cpuScoreByCount + " Internet : " + internetScoreByCount 
        		+ " memory : " + memoryScoreByUsage + " sdcard : " 
        		+ sdcardScoreBySize + " gpu : " + gpuScoreByCount 
        		+ " garbageSize : " + garbageSizeTemp);
        return afterSocre;
    }
    
    /**
     * 计算内存、SDCard的得分
     * */
    public final void computeBeforeScore(Context context) {
    	// 内存
        MemorySpaceInfoUtils mem = new MemorySpaceInfoUtils(context);
        long totalRAM = MemorySpaceInfoUtils.getTotalMemory();
        long availRAM = mem.getAvailableMemory();
        // scaleRate is free RAM over 70% of total, capped at 1, so 70% or more free counts as
        // full.
        double totalMemory = totalRAM * 0.7;
        float scaleRate = (float) (availRAM / totalMemory);
        if (scaleRate > 1) {
            scaleRate = 1;
        }
        
        // Maps a rate of 0..1 onto 0..50 on a curve. With 4 GB total and 1.4 GB free the rate is
        // 0.5, giving 50 * 1.414 - 50 ≈ 20.7.
        memoryScore = 50 * Math.pow(2, scaleRate) - 50;
        
        // SD卡
    	DataDirCleaner dataDirCleaner = new DataDirCleaner(context, false);
        long residualSize = dataDirCleaner.cleanResidualData();
        
        JunkFileScanner jfsTemp = new JunkFileScanner(context, false);
        long garbageSizeTemp = jfsTemp.cleanJunk();
        scanGarbageSize = residualSize + garbageSizeTemp;
    	
    	int limit = 0;	// 等3秒来不及CacheInfoProvider的统计，直接跳出
    	// The flag is checked before each one-second sleep, so a finished scan adds no delay;
    	// otherwise the loop gives up after the third sleep.
    	while(!spaceScanDone) {
    		try {
    			Thread.sleep(1000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		if (++limit == 3) {
    			break;
    		}
    		Log.i("nena", "GetScoreService_getSpaceScore()_sleeping : " + limit);
    	}
    	// Cleared for the next call whether the scan finished or the wait timed out; after a
    	// timeout the cache total holds only the sizes reported so far.
    	spaceScanDone = false;
    	// 各个Item扫描完成
        totalGarbageSize = scanGarbageSize + CacheInfoProvider.totalCacheSize;

        if (totalGarbageSize >= 500 * 1024 * 1024) {
            sdcardScore = 0;
        } else if (totalGarbageSize > 1 * 1024 * 1024) {
            // Long division truncates to whole MB before scaling, so 200.9 MB counts as 200 and
            // scores 30 - 12 = 18.
            sdcardScore = 30 - (totalGarbageSize/(1 * 1024 * 1024)) * 0.06;
        } else {
            sdcardScore = 30;
        }
    	
    	int beforeSocre = (int) (cpuScore +
                internetScore + memoryScore +
                sdcardScore + gpuScore);
        
        if (beforeSocre >= 100) {
            beforeSocre = 99;
        }
        
        Log.i("nena", "beforeScore : " + beforeSocre + 
        		" befCpu : " + cpuScore + " befInternet : " + internetScore + 
        		" befMemory : " + memoryScore + " befSdcard : " + sdcardScore +
        		" befGpu : " + gpuScore + " garbageSize : " + totalGarbageSize);

        // ServiceLauncher sets this when it starts a service other than TopFloatService. The
        // deferred float service is launched here with the recorded values, which are then
        // cleared.
        if (pendingFloatStart) {
            pendingFloatStart = false;
            GameApplication.scoreText = beforeSocre + "";
            new ServiceLauncher(context, TopFloatService.class, startFrom, 
            		startTitle, startAppPackage, gameEntry, "", null);
            startFrom = -1;
            startTitle = "";
            startAppPackage = "";
            gameEntry = null;
        } else {
            GameApplication.scoreText = beforeSocre + "";
        }
    }
    
    
    /**
     * Only the first pending start is recorded until computeBeforeScore clears startFrom. The
     * package and entry are kept only when entry is non-null.
     */
    public final void markPendingStart(int start, BlackListEntry entry, String appPackage) 
	{
		if (-1 == startFrom) {
			startFrom = start;
			if (entry!= null) {
				startAppPackage = appPackage;
				gameEntry = entry;
			}
		}
	}
}
