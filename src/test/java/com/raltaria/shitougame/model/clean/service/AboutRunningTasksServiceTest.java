/*
 * Covers AboutRunningTasksService and what it drives: MyReceiver starting it on a connectivity
 * change, its foreground notification and delayed first-run bookkeeping, and the foreground-app
 * watch that starts CleanBridgeActivity and TopFloatService. It also covers the update check from
 * StubServer through UpdateActivity, UpdateDialog and UpdateTask, and the three-day slow-system
 * notice with the video table refresh. Time is moved by idling the paused main looper for 30
 * minutes, and work on other threads is awaited with Stub.waitFor. Handler messages 1 and 3 are
 * sent directly to make the pending notices show.
 */
package com.raltaria.shitougame.model.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.video.VideoFactory;
import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.Stub;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.receiver.MyReceiver;
import com.raltaria.shitougame.model.clean.utils.CleanBridgeActivity;
import com.raltaria.shitougame.model.clean.utils.UpdateActivity;
import com.raltaria.shitougame.utils.AppUtils;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.DownloadProgressDialog;
import com.raltaria.shitougame.view.update.UpdateDialog;
import com.raltaria.shitougame.view.update.UpdateTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutRunningTasksServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds, 86400000; the long literal keeps the product from overflowing int
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** A screen that checks for an update on resume, as the home and user-games screens do. */
    public static class Screen extends BaseActivity {
        /**
         * The update check runs on every resume, so the last update test can open the screen twice
         * and see whether the prompt repeats.
         */
        @Override
        protected void onResume() {
            super.onResume();
            checkAppUpdate();
        }
    }

    /**
     * Creates a fresh service and delivers the intent as start id 1.
     */
    private ServiceController<AboutRunningTasksService> start(Intent intent) {
        return Robolectric.buildService(AboutRunningTasksService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the next started service of the class with the start_from value, skipping others. */
    private Intent nextService(Class<?> cls, int startFrom) throws Exception {
        // A one-element array lets the polling lambda hand back the matching intent.
        final Intent[] found = new Intent[1];
        Stub.waitFor(() -> {
            // getNextStartedService removes the intent it returns, so non-matching starts are
            // consumed and skipped.
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())
                    && i.getIntExtra("start_from", -1) == startFrom) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theReceiverStartsTheServiceWhichRunsInTheForegroundAndSchedulesItsChecks() throws Exception {
        Stub.up();
        // Cleared first so the assertion shows the broadcast set it again.
        MyReceiver.networkConnected = false;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyReceiver.networkConnected);
        // The receiver's start carries no start_from extra, so it matches -1, the getIntExtra
        // default.
        AboutRunningTasksService service = start(nextService(AboutRunningTasksService.class, -1)).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("请保持程序在后台运行", notification.extras.getString(Notification.EXTRA_TEXT));
        // the public-IP lookup of the first start stores the provider
        Stub.waitFor(() -> "局域网".equals(service.updatePreference.getPublicIp()));
        // The first-run time is still 0 right after the start and is only set by the delayed check
        // within 30 minutes.
        assertEquals(0, service.updatePreference.getFirstRunTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(service.updatePreference.getFirstRunTime() > 0);
    }

    @Test
    public void aGameInFrontIsSpedUpAndAVideoAppGetsTheSpeedTest() throws Exception {
        Stub.up();
        // Reset because an earlier test class may have left it set.
        TopFloatService.startFrom = -1; // statics live on across test classes
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One process lists this app, a launcher, a game and a video player, so all three are seen
        // as running.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("apps", 1,
                new String[] {app.getPackageName(), "com.other.launcher", "com.game.racing", "com.tv.videoplayer"})));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.other.launcher", "com.other.launcher.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        ServiceController<AboutRunningTasksService> controller = start(new Intent());
        // The service has seen the launcher as the top app before the game comes to the front.
        Stub.waitFor(() -> controller.get().recentPackages.contains("com.other.launcher"));

        // When the game becomes the top activity, the service starts CleanBridgeActivity.
        task.topActivity = new ComponentName("com.game.racing", "com.game.racing.Main");
        Stub.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(CleanBridgeActivity.class.getName());
        });
        // the speed-up float comes after the next score, through the service itself
        controller.withIntent(nextService(AboutRunningTasksService.class, 5)).startCommand(0, 2);
        // The score runs on its own thread while nextService keeps idling the main looper.
        new Thread(() -> controller.get().accelerator.scoreCalculator.computeBeforeScore(controller.get())).start();
        Intent game = nextService(TopFloatService.class, 5);
        // The float service receives the game's package and the speed-up title.
        assertEquals("com.game.racing", ((BlackListEntry) game.getSerializableExtra("game")).getPackageName());
        assertEquals("石头游戏正在进行游戏加速", TopFloatService.startTitle);

        task.topActivity = new ComponentName("com.tv.videoplayer", "com.tv.videoplayer.Main");
        // When the video player comes to the front, the float service starts with start_from 8 and
        // the video's package.
        Intent video = nextService(TopFloatService.class, 8);
        assertEquals("com.tv.videoplayer", ((VideoInfo) video.getSerializableExtra("video")).getPackageName());
        assertEquals("网络不错哦，建议播放 高清", TopFloatService.extraInfo);
    }

    @Test
    public void aForcedUpdateOpensThePromptAndConfirmingDownloadsThePackage() throws Exception {
        StubServer stub = Stub.up();
        // A version code one above the app's, with the third argument 0, makes the stub offer the
        // forced update.
        stub.release(GameApplication.versionCode + 1, "2.0", 0, "新功能");
        AboutRunningTasksService service = start(new Intent()).get();
        // Thirty minutes of looper time let the periodic check reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Stub.waitFor(() -> service.updatePending);
        // The check also reports the device to the stats path.
        assertTrue(stub.reports().get(stub.reports().size() - 1).startsWith("/stats/device?deviceid="));
        service.handler.sendEmptyMessage(3); // back on the launcher with the screen on
        shadowOf(Looper.getMainLooper()).idle();
        // For a forced update, message 3 opens UpdateActivity instead of showing a notice.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        UpdateDialog prompt = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：2.0", ((TextView) prompt.findViewById(R.id.update_version)).getText().toString());
        // Confirming replaces the prompt with a progress dialog that closes once the download
        // ends.
        prompt.findViewById(R.id.dialog_confirm).performClick();
        DownloadProgressDialog progress = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        Stub.waitFor(() -> !progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.download_text)).getText().toString());
        File apk = new File(AppUtils.getInstance(app).getCachePath(), "update.apk");
        // The served package is 100 KB plus versionCode + 1 bytes; a versionCode of 10 would give
        // 102411.
        assertEquals(100 * 1024 + GameApplication.versionCode + 1, apk.length());
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer is started with a file URI and the Android package MIME type.
        assertEquals("file://" + apk + " application/vnd.android.package-archive", installer.getData() + " " + installer.getType());

        UpdateTask stopped = new UpdateTask(screen, "http://api.shitougame.example/update/shitougame-2.0.apk", progress);
        // A task stopped before it runs starts no installer.
        stopped.stop();
        stopped.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateIsNoticedStoredAndPromptedOnce() throws Exception {
        // Third argument 1 marks the update as optional.
        Stub.up().release(GameApplication.versionCode + 1, "2.1", 1, "修复问题");
        AboutRunningTasksService service = start(new Intent()).get();
        // Called directly instead of waiting for the periodic check.
        AboutRunningTasksService.checkUpdate(service);
        Stub.waitFor(() -> service.updatePending);
        service.handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        // An optional update gives a toast and no activity.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("有更新"));
        assertNull(shadowOf(app).getNextStartedActivity());
        AppUpdatePreference preference = new AppUpdatePreference(app);
        // The new version and its notes are stored for the in-app prompt.
        assertEquals(GameApplication.versionCode + 1, preference.getNewVersionCode());
        assertEquals("修复问题", preference.getUpdateInfo());

        Robolectric.buildActivity(Screen.class).setup();
        // The first screen's resume shows the update dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.reset();
        Robolectric.buildActivity(Screen.class).setup();
        // After a reset, a second screen shows no dialog, so the prompt appears once.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSlowSystemNoticeFollowsTheThreeDayPeriodsAndTheVideoTableIsReplaced() throws Exception {
        Stub.up();
        // Installed so the refreshed video table can be matched against the packages on the
        // device.
        for (String pkg : new String[] {"com.tv.videoplayer", "com.game.racing"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        VideoFactory videos = new VideoFactory(app);
        VideoInfo old = new VideoInfo();
        old.setPackageName("com.old.video");
        // An existing row that the refresh must remove.
        videos.insertAll(Collections.singletonList(old));

        AboutRunningTasksService service = start(new Intent()).get();
        AppUpdatePreference preference = service.updatePreference;
        // Seven days hold two whole three-day periods, with one day left over.
        preference.setFirstRunTime(System.currentTimeMillis() - 7 * DAY); // two whole periods
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30)); // the periodic check
        assertTrue(preference.isSpeedupNoticePending());
        assertEquals(2, preference.getSpeedupPeriodCount());
        AboutRunningTasksService.checkSpeedupNotice(service);
        // The check raises the service's own pending flag, which message 1 then turns into the
        // toast.
        assertTrue(service.speedupNoticePending);
        service.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("系统运行缓慢"));
        AboutRunningTasksService.checkSpeedupNotice(service);
        // Less than three days have passed since the notice, so nothing is pending.
        assertFalse(preference.isSpeedupNoticePending()); // under three days since the notice
        // Moving the last notice just past three days makes it pending again.
        preference.setLastSpeedupNoticeTime(System.currentTimeMillis() - 3 * DAY - 1000);
        AboutRunningTasksService.checkSpeedupNotice(service);
        assertTrue(preference.isSpeedupNoticePending());

        // The refresh runs on another thread, so the test waits for the installed video player's
        // row.
        Stub.waitFor(() -> videos.queryByField("packageName", "com.tv.videoplayer") != null);
        assertNull(videos.queryByField("packageName", "com.old.video"));
        // The old row is gone, and the installed game gets no video row.
        assertNull(videos.queryByField("packageName", "com.game.racing"));
    }
}
