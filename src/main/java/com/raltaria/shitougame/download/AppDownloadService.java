/*
 * A queue-driven download service. onStartCommand adds a game to GameApplication.downloadItems or
 * re-queues it, and next() picks the first queued item, marks it as downloading and runs download
 * on a worker thread. The worker streams the file into the download directory, checks its size and
 * MD5, unpacks archives that are not apk files and writes a DownloadGameInfo record. It then posts
 * the result to the main thread, where finish updates the queue and calls next again. current and
 * stopped are shared between the main thread, the worker and the ACTION receiver; progress and
 * completion go out as events for the home and user-game screens.
 */
package com.raltaria.shitougame.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.util.FileHashUtil;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 游戏下载服务：按GameApplication.downloadItems的顺序一次下载一个游戏。<br>
 * 状态：0/3/4 排队，1 下载中，2 暂停，5 失败；下载完成的项移出队列并写入下载记录。<br>
 * 收到广播ACTION时重新检查状态：正在下载的项不再是1时停止下载，空闲时开始下一个排队的项。
 */
public class AppDownloadService extends Service {
    public static final String ACTION = "com.raltaria.shitougame.action.appdownloadservice";
    /**
     * Uses the main looper, so finish, and next through it, run on the main thread, as
     * onStartCommand and the receiver do.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 正在下载的项，没有时为null */
    private DownloadItemInfo current;
    /** 停止当前的下载 */
    private volatile boolean stopped;

    /**
     * Sending ACTION after changing an item's status in downloadItems makes the service act on
     * that change.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the active item was set to any status other than 1, for example 2 for pause, the
            // worker leaves its read loop and finish gets null, so the new status is kept.
            if (current != null && current.status != 1) {
                stopped = true;
            }
            // If a download is still running, next returns at once; otherwise it starts the next
            // queued item or stops the service.
            next();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it.
        registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // stopped is set before unregistering so that a running worker leaves its read loop; the
        // finish it posts still runs later on the main thread.
        stopped = true;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 游戏加入队列（已在队列中时重新排队），空闲时开始下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        // The lookup is by game id, so starting the same game again never adds a second entry from
        // here.
        int index = GameApplication.indexOfDownload(b.getInt("id"));
        if (index == -1) {
            // Each extra is copied field by field; a missing extra takes the Bundle default of 0
            // or null.
            DownloadItemInfo item = new DownloadItemInfo();
            item.gameId = b.getInt("id");
            item.name = b.getString("gname");
            item.downloadUrl = b.getString("downloadurl");
            item.poster = b.getString("poster");
            item.grade = b.getDouble("grade");
            item.version = b.getString("version");
            item.size = b.getLong("size");
            item.author = b.getString("author");
            item.downloadTimes = b.getLong("downloadtimes");
            item.gameType = b.getInt("gametype");
            item.describe = b.getString("describe");
            item.iconPath = b.getString("postersmall");
            item.md5Result = b.getString("md5result");
            GameApplication.downloadItems.add(item);
        } else {
            DownloadItemInfo item = GameApplication.downloadItems.get(index);
            // Example: a failed item (5) or a paused item (2) becomes 3 and is picked up by the
            // next() call below. The item being downloaded, and items already at 0 or 4, keep
            // their status.
            if (item != current && item.status != 0 && item.status != 4) {
                item.status = 3;
            }
        }
        next();
        return START_NOT_STICKY;
    }

    /** 空闲时开始第一个排队的项；没有时停止服务 */
    private void next() {
        // Only one download runs at a time, because current is cleared only in finish.
        if (current != null) {
            return;
        }
        for (final DownloadItemInfo item : GameApplication.downloadItems) {
            // Queue order decides priority: the first item whose status is 0, 3 or 4 is taken,
            // whichever of those it has.
            if (item.status == 0 || item.status == 3 || item.status == 4) {
                current = item;
                item.status = 1;
                item.progress = 0;
                // stopped is reset for the new item because an earlier stop left it true.
                stopped = false;
                new Thread() {
                    @Override
                    public void run() {
                        // download does network and file I/O, so it runs off the main thread; its
                        // result goes back through the handler so the queue is changed only on the
                        // main thread.
                        final Boolean result = download(item);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish(item, result);
                            }
                        });
                    }
                }.start();
                return;
            }
        }
        // With nothing queued the service stops itself; a later start command creates it again.
        stopSelf();
    }

    /** 下载结束（主线程）：成功时移出队列，失败时状态5，被停止时不变 */
    private void finish(DownloadItemInfo item, Boolean result) {
        // Clearing current first lets the next() call at the end start another item. A stopped
        // download posts no finish events.
        current = null;
        if (result != null) {
            if (result) {
                GameApplication.downloadItems.remove(item);
            } else {
                item.status = 5;
            }
            post("HOMEDOWNLOAD", "USERGAMEDOWNLOADFINISHED");
        }
        next();
    }

    /**
     * 下载到getDownloadDir()+id+后缀（下载地址的最后4个字符），校验大小和md5，
     * 非apk的压缩包再解压到getDownloadDir()+id+"/"，然后写入下载记录（后台线程）
     * @return true 完成，false 失败，null 被停止
     */
    private Boolean download(DownloadItemInfo item) {
        String dir = AppUtils.getInstance(this).getDownloadDir();
        String url = item.downloadUrl;
        // Example: a downloadurl ending in game.zip for id 42 saves to the download directory as
        // 42.zip, and an apk URL gives 42.apk.
        String suffix = url.substring(url.length() - 4);
        item.localPath = dir + item.gameId + suffix;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds; a timeout arrives as an IOException, and the item
            // is marked failed.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(item.localPath);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                // stopped is checked before each read, so a stop takes effect after at most one
                // more buffer.
                while (!stopped && (count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Example: with a size of 2,000,000 and 500,000 bytes done, progress is 25.
                    // Events are posted only when the whole percent changes, so there are about
                    // 101 pairs per download; a size of 0 keeps progress at 0.
                    int progress = item.size > 0 ? (int) (done * 100 / item.size) : 0;
                    if (progress != item.progress) {
                        item.progress = progress;
                        post("HOMEDOWNLOADING", "USERGAMEDOWNLOAD");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stopped download leaves its partial file on disk and returns without writing a
            // record.
            if (stopped) {
                return null;
            }
            File file = new File(item.localPath);
            // The byte count and the MD5 must both match the server values; on a mismatch the file
            // is deleted and finish sets status 5.
            if (file.length() != item.size || !FileHashUtil.getFileMd5(item.localPath).equalsIgnoreCase(item.md5Result)) {
                file.delete();
                return false;
            }
            // apkPath starts as the downloaded file; unzip replaces it when the archive holds an
            // .apk entry.
            item.apkPath = item.localPath;
            if (!suffix.toLowerCase().equals(".apk")) {
                // Any earlier extraction for this id is removed first, so old files do not mix
                // with the new ones.
                File target = new File(dir + item.gameId + "/");
                delete(target);
                unzip(file, target, item);
            }
        } catch (IOException e) {
            return false;
        }
        // This is reached only after a checked download; the record copies the queue item,
        // including the final localPath and apkPath.
        DownloadGameInfo info = new DownloadGameInfo();
        info.id = item.gameId;
        info.versionCode = item.versionCode;
        info.gameType = item.gameType;
        info.name = item.name;
        info.downloadUrl = item.downloadUrl;
        info.iconPath = item.iconPath;
        info.poster = item.poster;
        info.version = item.version;
        info.author = item.author;
        info.describe = item.describe;
        info.md5Result = item.md5Result;
        info.localPath = item.localPath;
        info.apkPath = item.apkPath;
        info.grade = item.grade;
        info.size = item.size;
        info.downloadTimes = item.downloadTimes;
        // The record is written on the worker thread, before finish removes the item from the
        // queue.
        new GameDownloadFactory(this).insert(info);
        return true;
    }

    /** 解压压缩包（安装包和它的数据目录），安装包的路径记入apkPath */
    private static void unzip(File zip, File target, DownloadItemInfo item) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved under target, which keeps the archive's folder
                // structure.
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive need not list a directory before
                // the files in it.
                file.getParentFile().mkdirs();
                // copy leaves the zip stream open, so the loop can move on to the next entry.
                AppDataCopyService.copy(in, file);
                // If there are several .apk entries, the path of the last one extracted is kept.
                if (entry.getName().toLowerCase().endsWith(".apk")) {
                    item.apkPath = file.getPath();
                }
            }
        } finally {
            in.close();
        }
    }

    /** 删除文件或目录（含其中的文件） */
    private static void delete(File file) {
        // Children are deleted before the directory itself, because a directory that is not empty
        // cannot be deleted. A path that does not exist is simply skipped.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    /**
     * Each name is posted as its own EventMessage, one for the home screen and one for the
     * user-game screen.
     */
    private static void post(String... names) {
        for (String name : names) {
            EventDispatcher.getInstance().post(new EventMessage(name));
        }
    }
}
