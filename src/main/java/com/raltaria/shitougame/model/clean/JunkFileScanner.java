/*
 * Walks external storage recursively, skipping any entry whose name ends in "shitougame". It
 * collects files ending in .log or log.txt, plus APK files the package manager can parse. Each APK
 * is compared with the installed package of the same name and tagged VERSION_SAME, VERSION_NEWER
 * or NOT_INSTALLED. Log files and installed-tagged APKs add to totalSize, and cleanJunk either
 * returns that total or, with cleaning enabled, deletes those files and returns the bytes freed.
 * The item lists and total live on the instance and are not reset between calls.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.raltaria.shitougame.model.clean.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class JunkFileScanner {

	private final String logTag = "nena";

	Context context;
	private static int VERSION_SAME = 0; // 已安装
	private static int NOT_INSTALLED = 1; // 没有安装
	private static int VERSION_NEWER = 2; // 已安装并且有更新
	List apkItems = new ArrayList(); // apk安装包
	List logItems = new ArrayList(); // log文件
	File storageRoot = null;
	long totalSize = 0; // 总共大小
	boolean cleanEnabled; // 是否要清理

	public JunkFileScanner(Context context, boolean cleanEnabled) {
		this.context = context;
		this.cleanEnabled = cleanEnabled;
	}

	/**
	 * length is how many array entries to visit, and callers pass the full length. A directory
	 * named like a log is also recorded with its File.length(), but cleanJunk's isFile check skips
	 * deleting it.
	 */
	private void scanFiles(File[] files, long length) {// 注意，参数必须是数组
		if (files != null) {
			for (int i = 0; i < length; ++i) {
				File f = files[i];
				String fName = f.getName();
				if (!fName.endsWith("shitougame")) {
					if (f.isDirectory()) {
						File[] subfiles = f.listFiles();
						if (subfiles != null && subfiles.length > 0) {
							scanFiles(subfiles, subfiles.length);
						}

					}
					if(fName.endsWith(".log") || fName.endsWith("log.txt")){
					
						FileInfo logFile = new FileInfo(); // 构建log文件的存储实体
						logFile.setName(f.getAbsolutePath());
						logFile.setSize(f.length());
						totalSize += f.length();
						logItems.add(logFile);
					}else if (fName.endsWith(".apk")) {
						int type = 0; // 保存apk包与系统的比较结果

						// 对接apk程序进行检测版本的
						PackageManager pm = context.getPackageManager();
						// replace removes every ".apk" occurrence, not only the suffix; the result
						// only serves to reject names like ".apk" that are empty after trimming.
						fName = fName.replace(".apk", "");

						if (!fName.trim().equals("")) { // 如果程序文件的名字不为空，则加载
							PackageInfo pmInfo = pm.getPackageArchiveInfo(
									f.getAbsolutePath(),
									PackageManager.GET_ACTIVITIES);
							if (pmInfo != null) {
								String fPackageName = pmInfo.applicationInfo.packageName;
								int fVersion = pmInfo.versionCode;
								
									// NOT_INSTALLED is the default. An installed package with a
									// higher versionCode than the file matches neither branch, so
									// the file stays NOT_INSTALLED and is neither counted nor
									// deleted.
									type = NOT_INSTALLED; // 程序的包名找不到表示没有安装
									List<PackageInfo> packs = pm
											.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
									for (PackageInfo sys : packs) {
										String sPackageName = sys.packageName;
										int sVersion = sys.versionCode;
										// Matches when the APK's package name is an installed
										// package name.
										if (fPackageName.equals(sPackageName)) {
											// 匹配上了系统已经安装的程序包，进行版本比较
											if (fVersion == sVersion) {
												type = VERSION_SAME;
												break;
											} else if (fVersion > sVersion) {
												type = VERSION_NEWER;
												break;
											}

										} else {// 包名没有匹配上去
											continue;
										}

									}
								

								FileInfo apkFile = new FileInfo(); // 构建系统安装文件程序的存储实体
								apkFile.setName(f.getAbsolutePath());
								apkFile.setSize(f.length());
								// Only APKs tagged as installed count toward totalSize, matching
								// cleanJunk, which deletes only those.
								if (type != NOT_INSTALLED) { // 如果已经安装的话
									totalSize += f.length();
								}
								apkFile.setType(type);
								apkItems.add(apkFile);

							} // if - pmInfo != null

						} // if - fName.trim()

					}// else - scanAPK

				}// if name
			}
		}
	}

	/**
	 * 扫描并在需要时删除垃圾文件
	 * 
	 * @return 清理时为释放的空间大小，否则为可清理文件的总大小
	 */
	public final long cleanJunk() {
		long cleanLogSize = 0;
		long cleanAPKSize = 0;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) { // 如果sd卡存在的话
			storageRoot = Environment.getExternalStorageDirectory(); // 获取sd卡根目录
			System.out.println(storageRoot.length()); // 文件内容长度

			File[] sdList = storageRoot.listFiles();
			if (sdList != null && sdList.length > 0) {
				// 对storageRoot所包的文件进行扫描
				scanFiles(sdList, sdList.length);
				if (cleanEnabled) {// 清理log和已经安装的apk文件
					// Walking indexes from the end lets remove(i) drop deleted entries without
					// shifting the ones still to visit. Entries whose delete fails stay in the
					// list.
					for (int i = apkItems.size() - 1; i >= 0; i--) {
						if (((FileInfo) apkItems.get(i)).getType() != NOT_INSTALLED) {
							File f = new File(((FileInfo) apkItems.get(i))
									.getName());
							if (f.isFile()) {
								if (f.delete()) {
									cleanAPKSize += ((FileInfo) apkItems.get(i))
											.getSize(); // 记录所有删除的文件大小
									apkItems.remove(i); // 从list中删除
								}

							}
						}
					}
					Log.e(logTag, "cleanApk : 释放了" + Formatter.formatFileSize(context, cleanAPKSize) + "空间");

					for (int i = logItems.size() - 1; i >= 0; i--) {
						File f = new File(((FileInfo) logItems.get(i))
								.getName());
						if (f.isFile()) {
							if (f.delete()) {
								cleanLogSize += ((FileInfo) logItems.get(i))
										.getSize(); // 记录所有删除的文件大小
								logItems.remove(i);
							}
						}
					}
					Log.e(logTag, "cleanLog : 释放了" + Formatter.formatFileSize(context, cleanLogSize) + "空间");
					// Sums the sizes recorded at scan time for files whose delete returned true.
					return cleanLogSize + cleanAPKSize;
				}
				// Without cleaning, returns the running total of logs and installed APKs found;
				// unmounted storage or an empty root gives 0.
				return totalSize;
			}
		}
		return 0;
	}

}
