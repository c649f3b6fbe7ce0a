/*
 * Downloads one remote image in the background for an ImageDownloader, saving it as openning.png
 * in the owner's cacheDir. onPreExecute records whether external storage is mounted, and
 * doInBackground does nothing when it is not or when an existing file already has the expected
 * MD5. Otherwise the bytes go to a .temp file, which is renamed to the final name only when its
 * MD5 matches, so only a verified file replaces the cached image. The returned File points at the
 * temp path even after a rename, and is null when the download was skipped or failed before that
 * point.
 */
package com.raltaria.shitougame.model.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.raltaria.common.data.cms.entity.RemoteImage;
import com.raltaria.common.data.util.FileHashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends AsyncTask {
	DownloadTask(ImageDownloader owner) {
		super();
		this.owner = owner;
	}

	private File downloadFile(RemoteImage[] resources) {
		InputStream in = null;
		FileOutputStream out = null;
		File file = null;
		HttpURLConnection conn = null;

		// 如果存储器没有加载成功的话则直接返回
		if (!owner.storageMounted)
			return file;

		RemoteImage res = resources[0];
		String name;
		// cacheDir is concatenated directly, so it must end with a path separator.
		name = owner.cacheDir + "openning.png"; // 要保存的文件名

		// 下载前判断是否存在,如存在则进行md5值比较，不相同才下载
		if (!new File(name).exists()
				|| !FileHashUtil.getFileMd5(name).equals(res.md5)) {
			try {
				URL url = new URL(res.url);
				conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect timeout is set; reads use the connection's default.
				conn.setConnectTimeout(15000);
				conn.connect();
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
				}

				// 判断文件目录是否存在
				File dir = new File(owner.cacheDir);
				if (!dir.exists()) {
					// mkdir creates only the last level, so the parent of cacheDir must already
					// exist.
					dir.mkdir();
				}

				owner.tempPath = name + ".temp";
				file = new File(owner.tempPath);
				if (file.exists()) {
					file.delete();
				}
				out = new FileOutputStream(file);
				byte[] bytes = new byte[512];
				int readCount;// 本次读取的字节数量
				while ((readCount = in.read(bytes)) > 0) {
					out.write(bytes, 0, readCount);
					// When stopRequested is set, or the task was cancelled by a newer one, copying stops
					// after the current 512-byte chunk. The partial file still goes through the same
					// MD5 check.
					if (owner.stopRequested || isCancelled())
						break;
				}
				String md5 = FileHashUtil.getFileMd5(owner.tempPath);
				if (md5.equals(res.md5)) {
					file.renameTo(new File(name));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				if (out != null)
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				if (conn != null)
					conn.disconnect();
			}
		} // if !file.exists
		return file;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return downloadFile((RemoteImage[]) params);
	}

	@Override
	protected final void onPreExecute() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			owner.storageMounted = true;
		} else {
			owner.storageMounted = false;
		}
	}

	final ImageDownloader owner;
}
