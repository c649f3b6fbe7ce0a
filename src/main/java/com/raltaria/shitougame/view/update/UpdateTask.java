/*
 * Downloads the given URL into update.apk under AppUtils' cache path, on a background thread that
 * start() launches. The read loop reports whole percentages to the DownloadProgressDialog through
 * a main-thread Handler, and it checks the flag set by stop() before every read. When the thread
 * ends, whether finished, cancelled or failed, it posts one main-thread step. That step dismisses
 * the dialog and starts the ACTION_VIEW intent for the package file only if the whole body was
 * read.
 */
package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raltaria.shitougame.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载新版本的安装包（缓存目录下的update.apk），进度显示在DownloadProgressDialog中，
 * 结束后关闭对话框，下载完成时打开安装程序；stop()取消下载
 */
public class UpdateTask implements Runnable {
	private final Context context;
	private final String url;
	private final File file;
	private final DownloadProgressDialog dialog;
	/**
	 * Bound to the main looper, so dialog updates and startActivity run on the UI thread rather
	 * than the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because stop() is called from a different thread from the one running the read
	 * loop.
	 */
	private volatile boolean stopped;
	/**
	 * Starts at -1 so that the first computed percentage, even 0, is always posted.
	 */
	private int progress = -1;
	private boolean completed;

	public UpdateTask(Context context, String url, DownloadProgressDialog dialog) {
		this.context = context;
		this.url = url;
		this.file = new File(AppUtils.getInstance(context).getCachePath(), "update.apk");
		this.dialog = dialog;
	}

	public void start() {
		new Thread(this).start();
	}

	/** 取消下载 */
	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// The content length is -1 when the server sends none, and the total > 0 check below
			// then skips progress entirely.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				// The stopped flag is checked before each read, so a cancel takes effect within
				// one 8192-byte buffer.
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// Long arithmetic keeps done * 100 from overflowing. For example, 3000000
						// bytes read of 12000000 gives 300000000 / 12000000 = 25.
						showProgress((int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Reached only when no exception was thrown. It is true only if the loop ended at the
			// end of the stream rather than through stop().
			completed = !stopped;
		} catch (Exception e) {
			Log.w("UpdateTask", url + " : " + e);
		}
		// Posted in every case, so the dialog is dismissed after a success, a cancel or an error.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				if (completed) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		});
	}

	/** 百分比变化时更新对话框 */
	private void showProgress(final int value) {
		if (value == progress) {
			return;
		}
		progress = value;
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.updateProgress(value);
			}
		});
	}
}
