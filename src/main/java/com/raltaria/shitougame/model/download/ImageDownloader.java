/*
 * Holds one image resource and starts its download. Its package-visible fields are shared with
 * DownloadTask, which reads the cache directory, mount state and stop flag and records the temp
 * path.
 */
package com.raltaria.shitougame.model.download;

import android.os.AsyncTask;

import com.raltaria.common.data.cms.entity.RemoteImage;

public final class ImageDownloader {
	private RemoteImage resource;
	private DownloadTask downloadTask;
	boolean stopRequested = false;
	boolean storageMounted = true;
	String tempPath;
	private boolean running;
	String cacheDir; // 缓存目录

	public ImageDownloader(RemoteImage res, String cacheDir) {
		this.resource = res;
		this.cacheDir = cacheDir;
	}

	/**
	 * 开始下载资源文件
	 */
	public final void startDownload() {
		if (downloadTask != null) {
			// A previous task is cancelled first; its copy loop checks isCancelled and stops.
			downloadTask.cancel(true);
			downloadTask = null;
		}
		running = false;
		downloadTask = new DownloadTask(this);
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new RemoteImage[] { resource });
	}
}
