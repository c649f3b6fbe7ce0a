/*
 * Tests AppDownloadService against files served by StubServer. Each test builds start intents with
 * the same extras the home screen sends and feeds them to one shared ServiceController. It then
 * waits on the shared GameApplication.downloadItems queue while a recorder collects the names of
 * dispatched events. Downloads run on another thread, so checks go through Stub.waitFor or
 * latches. atFirstProgress blocks that thread inside its first progress event, so a pause or
 * delete can be applied in the middle of a transfer. The last two tests cover unpacking an archive
 * with AppDataCopyService and the package added and removed receiver.
 */
package com.raltaria.shitougame.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventReceiver;
import com.raltaria.shitougame.Stub;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest {
    private static final String HOST = "http://api.shitougame.example";
    /**
     * The first four names are the download events the first test expects to see; the last three
     * come from the install receiver.
     */
    private static final List<String> NAMES = Arrays.asList("HOMEDOWNLOADING", "USERGAMEDOWNLOAD", "HOMEDOWNLOAD",
            "USERGAMEDOWNLOADFINISHED", "HOMEINSTALL", "HOMEUNINSTALL", "USERGAME");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events arrive on the download thread while the test thread reads them, hence a thread-safe
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final EventReceiver recorder = msg -> events.add(msg.getName());
    private ServiceController<AppDownloadService> service;

    @Before
    public void setUp() throws Exception {
        Stub.up();
        GameApplication.downloadItems.clear();
        // The store instance is created up front; the tests then use only its static queries.
        DetailDataStore.getInstance(app);
        for (String name : NAMES) {
            EventDispatcher.getInstance().register(name, recorder);
        }
    }

    @After
    public void tearDown() {
        for (String name : NAMES) {
            EventDispatcher.getInstance().unregister(name, recorder);
        }
        // These statics outlive the test, so they are reset for the next one.
        GameApplication.pendingInstallInfo = null;
        GameApplication.changedGameId = -1;
    }

    /** 与HomeItemActionHandler.startDownload相同的启动参数 */
    private Intent intent(int id, String path, long size, String md5) {
        // size and md5result are the values the service checks against the downloaded bytes; a
        // mismatch in either ends with status 5.
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putString("gname", "游戏" + id);
        b.putString("downloadurl", HOST + path);
        b.putString("poster", "poster" + id);
        b.putDouble("grade", 4.5);
        b.putString("version", "1.0");
        b.putLong("size", size);
        b.putString("author", "作者");
        b.putLong("downloadtimes", 10);
        b.putInt("gametype", 1);
        b.putString("describe", "说明");
        b.putString("postersmall", "small" + id);
        b.putString("md5result", md5);
        return new Intent(app, AppDownloadService.class).putExtras(b);
    }

    private void start(Intent intent) {
        // The service is created once per test and reused, so each later intent joins the same
        // queue; startCommand delivers one intent.
        if (service == null) {
            service = Robolectric.buildService(AppDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private void download(int id, String path) throws Exception {
        // The size and md5 come from StubServer's own file for the path, so the download should
        // pass both checks.
        start(intent(id, path, StubServer.gameFile(path).length, StubServer.md5(path)));
    }

    @Test
    public void aGameIsDownloadedRecordedAndAnnounced() throws Exception {
        download(5, "/files/300000/racing.apk");
        // The item is taken before waiting because a finished download leaves the queue.
        DownloadItemInfo item = GameApplication.downloadItems.get(0);
        Stub.waitFor(() -> GameApplication.downloadItems.isEmpty());

        // The file is saved in the download directory as the game id plus ".apk".
        File file = new File(AppUtils.getInstance(app).getDownloadDir() + "5.apk");
        assertArrayEquals(StubServer.gameFile("/files/300000/racing.apk"), Files.readAllBytes(file.toPath()));
        DownloadGameInfo record = DetailDataStore.queryDownload("id", "5");
        assertEquals("游戏5", record.name);
        assertEquals("small5", record.iconPath);
        // The size segment of the path matches the length served, 300000 bytes.
        assertEquals(300000, record.size);
        assertEquals(item.md5Result, record.md5Result);
        assertEquals(file.getPath(), record.apkPath);
        assertEquals(100, item.progress);
        // More than ten progress events show that progress is reported many times during the
        // transfer.
        assertTrue(Collections.frequency(events, "USERGAMEDOWNLOAD") > 10);
        assertTrue(events.containsAll(NAMES.subList(0, 4)));
        // The finished event is the last thing recorded, after every progress event.
        assertEquals("USERGAMEDOWNLOADFINISHED", events.get(events.size() - 1));
    }

    @Test
    public void aWrongMd5OrSizeFailsWithStatus5AndTheQueueMovesOn() throws Exception {
        String path = "/files/20000/puzzle.apk";
        // Game 6 has a wrong md5 and game 7 a size one byte too large, for the same 20000-byte
        // file.
        start(intent(6, path, 20000, "0123456789abcdef0123456789abcdef"));
        start(intent(7, path, 20001, StubServer.md5(path)));
        // Game 7 reaches status 5 only after game 6 has been handled, so the queue moved on past a
        // failure.
        Stub.waitFor(() -> GameApplication.downloadItems.get(1).status == 5);

        assertEquals(5, GameApplication.downloadItems.get(0).status);
        assertFalse(DetailDataStore.isDownloaded("id", "6"));
        assertFalse(DetailDataStore.isDownloaded("id", "7"));
        // A download that fails is neither recorded nor kept on disk.
        assertFalse(new File(AppUtils.getInstance(app).getDownloadDir() + "6.apk").exists());
    }

    /**
     * Lets the lambdas below throw checked exceptions such as InterruptedException.
     */
    interface Step {
        void run() throws Exception;
    }

    /** 第一次进度事件时让下载线程等待，在主线程上执行action后再放行 */
    private void atFirstProgress(Step start, Step action) throws Exception {
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        EventReceiver hold = msg -> {
            // Only the first event is held; once reached has counted down, later progress events
            // pass straight through.
            if (reached.getCount() == 1) {
                reached.countDown();
                try {
                    // Blocks the download thread inside the event dispatch until go is released.
                    go.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        EventDispatcher.getInstance().register("HOMEDOWNLOADING", hold);
        start.run();
        // Fails the test if no progress event arrives within 20 seconds.
        assertTrue(reached.await(20, TimeUnit.SECONDS));
        // Removed before action runs so it cannot hold any later event.
        EventDispatcher.getInstance().unregister("HOMEDOWNLOADING", hold);
        action.run();
        // Idling delivers the broadcast the action sent while the transfer is still blocked;
        // releasing go afterwards lets the download thread see the new status.
        shadowOf(Looper.getMainLooper()).idle();
        go.countDown();
    }

    @Test
    public void pauseStopsTheTransferStartResumesItAndDeleteDropsIt() throws Exception {
        String path = "/files/400000/racing.apk";
        // Games 8 and 9 are queued, and game 8 is paused at its first progress event.
        atFirstProgress(() -> {
            download(8, path);
            download(9, path);
        }, () -> {
            // HomeItemActionHandler：1 → 2，然后发广播
            GameApplication.downloadItems.get(0).status = 2;
            app.sendBroadcast(new Intent(AppDownloadService.ACTION));
        });
        DownloadItemInfo paused = GameApplication.downloadItems.get(0);
        DownloadItemInfo next = GameApplication.downloadItems.get(1);
        // After the pause, game 9 becomes the running item with status 1, and at its first
        // progress it is paused and dropped from the queue.
        atFirstProgress(() -> Stub.waitFor(() -> next.status == 1), () -> {
            // UserDownloadDeleteListener：1 → 2，发广播，移出队列
            next.status = 2;
            app.sendBroadcast(new Intent(AppDownloadService.ACTION));
            GameApplication.downloadItems.remove(next);
        });
        // With nothing left to download, the service stops itself.
        Stub.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, paused.status);
        // Progress below 100 shows game 8 stopped in the middle of the transfer.
        assertTrue(paused.progress < 100);
        assertEquals(1, GameApplication.downloadItems.size());

        // 继续：2 → 3，然后启动服务
        paused.status = 3;
        // Starting game 8 again with status 3 makes it run to the end.
        download(8, path);
        Stub.waitFor(() -> GameApplication.downloadItems.isEmpty());
        assertTrue(DetailDataStore.isDownloaded("id", "8"));
        assertFalse(DetailDataStore.isDownloaded("id", "9"));
        // The finished file has the full 400000 bytes.
        assertEquals(400000, new File(AppUtils.getInstance(app).getDownloadDir() + "8.apk").length());
    }

    @Test
    public void anArchiveIsUnpackedAndItsDataCopied() throws Exception {
        download(11, "/files/200000/tank.zip");
        Stub.waitFor(() -> GameApplication.downloadItems.isEmpty());
        String dir = AppUtils.getInstance(app).getDownloadDir();
        // The archive itself is kept as id.zip next to the unpacked folder named after the id.
        assertTrue(new File(dir + "11.zip").isFile());
        File[] unpacked = new File(dir + "11").listFiles();
        // The archive holds two entries: the tank package and a tank data folder.
        assertEquals(2, unpacked.length);
        File data = new File(dir + "11/tank");
        assertTrue(data.isDirectory());
        // The download record points at the package inside the unpacked folder, not at the
        // archive.
        assertEquals(DetailDataStore.queryDownload("id", "11").apkPath, dir + "11/tank.apk");

        // HomeItemActionHandler启动安装程序后的数据复制
        Intent copy = new Intent(app, AppDataCopyService.class).putExtra("datapath", data.toString())
                .putExtra("resultpath", Environment.getExternalStorageDirectory().toString());
        ServiceController<AppDataCopyService> copier = Robolectric.buildService(AppDataCopyService.class, copy)
                .create().startCommand(0, 1);
        // The copy runs off the main thread, and the service stops itself when it is done.
        Stub.waitFor(() -> shadowOf(copier.get()).isStoppedBySelf());
        // data.bin must arrive under external storage at tank/data.bin, keeping its folder name.
        assertArrayEquals(Files.readAllBytes(new File(data, "data.bin").toPath()), Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "tank/data.bin").toPath()));
    }

    @Test
    public void installingThePendingGameRecordsItAndUninstallingMarksIt() {
        InstalledGameInfo pending = new InstalledGameInfo();
        pending.gameId = 31;
        pending.packageName = "com.game.tank";
        // Only an added package matching this pending entry is recorded.
        GameApplication.pendingInstallInfo = pending;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // An added package with another name is ignored and no events fire.
        assertTrue(events.isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.tank")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DetailDataStore.isInstalled("id", "31"));
        // changedGameId reports the game whose install state changed, here 31.
        assertEquals(31, GameApplication.changedGameId);
        assertEquals(Arrays.asList("HOMEINSTALL", "USERGAME"), events);

        // Reset so the removal has to write 31 again on its own.
        GameApplication.changedGameId = -1;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.tank")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DetailDataStore.isUninstalled("id", "31"));
        assertEquals(31, GameApplication.changedGameId);
        // Each change sends its home event followed by USERGAME.
        assertEquals(Arrays.asList("HOMEINSTALL", "USERGAME", "HOMEUNINSTALL", "USERGAME"), events);
    }
}
