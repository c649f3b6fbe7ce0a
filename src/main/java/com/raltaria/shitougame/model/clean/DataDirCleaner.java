/*
 * Measures leftover data and, when built with delete=true, removes it. It targets folders under
 * external storage's android/data whose names are not installed packages, and subdirectories of
 * the app cache path that DetailDataStore reports as installed under "id". deleteRecursively adds
 * every file's length to deletedBytes whether or not deletion is on, so with delete=false
 * cleanResidualData returns the size that would be freed. deletedBytes is only ever added to, so
 * repeated calls on one instance accumulate.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据清理类 1.扫描卸载程序在sdcard/android/data下遗留的残留数据并对其进行清理 2.清理缓存目录中有记录的子目录
 */
public final class DataDirCleaner {

	Context context;
	PackageManager packageManager;
	boolean deleteFiles = false;
	public long deletedBytes = 0;

	public DataDirCleaner(Context context, boolean delete) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		deleteFiles = delete;
	}

	/*
	 * 将sdcard/android/data目录下残留的卸载程序的目录列出来
	 */
	private List listUninstalledDirs(final File dataDir) {
		// Returns null when the directory is absent, which the caller treats as nothing to clean;
		// each entry's name is taken as a package name.
		if (dataDir != null && dataDir.exists()) {
			List locationList = new ArrayList<String>();
			File[] listing = dataDir.listFiles();
			for (File f : listing) {
				String packageName = f.getName();
				if (!isInstalled(packageName)) {
					locationList.add(dataDir.getAbsolutePath() + "/" + packageName);
				}
			}
			return locationList;
		} else {
			return null;
		}
	}

	private boolean isInstalled(String packageName) {
		boolean installedFlag = true;
		try {
			// Any exception from the lookup marks the package as not installed.
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			Log.e("nena", "没有安装" + packageName);
			installedFlag = false;
		}
		return installedFlag;
	}

	private void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File files[] = dir.listFiles();
			for (int i = 0; i < files.length; i++)
				deleteRecursively(files[i]);

			// Children are handled first because a directory must be empty before delete succeeds;
			// only file lengths are counted.
			if (deleteFiles)
				dir.delete();
		} else {
			deletedBytes += dir.length();
			if (deleteFiles)
				dir.delete();
		}
	}

	/*
	 * 清理缓存目录下在详情数据中有记录的子目录，返回耗时
	 */
	private long clearStaleDirs(File dir) {
		// Only the elapsed milliseconds are returned, and cleanResidualData ignores them; bytes
		// found here still go into deletedBytes.
		long now = System.currentTimeMillis();
		if (dir.isDirectory()) {
			File files[] = dir.listFiles();
			for (int i = 0; i < files.length; i++)
				if (files[i].isDirectory()) {
					DetailDataStore.getInstance(context);
					if (DetailDataStore.isInstalled("id", files[i].getName())) {
						deleteRecursively(files[i]);
					}
				}

		}
		return System.currentTimeMillis() - now;
	}

	/*
	 * 执行残留数据的清理
	 */
	public final long cleanResidualData() {
		try {
			String extPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/android/data";

			List locationList = listUninstalledDirs(new File(extPath));
			if (locationList != null) {
				for (Iterator iterator = locationList.iterator(); iterator.hasNext();) {
					String filePath = (String) iterator.next();

					// 依次清理残留的数据目录
					deleteRecursively(new File(filePath));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cache pass runs even if the android/data pass threw, since that exception is caught
		// above.
		String cachePath = AppUtils.getInstance(context).getCachePath();
		File file = new File(cachePath);
		if (file.exists()) {
			clearStaleDirs(file);
		}

		return deletedBytes;
	}
}
