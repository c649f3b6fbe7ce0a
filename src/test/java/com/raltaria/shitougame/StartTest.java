/*
 * Robolectric tests of the app's start. setUp reports external storage as mounted and installs two
 * packages, each with a version and an APK path; each test then starts FirstActivity and follows
 * it to the screen it opens. With the server up, the tests check the recorded installed game, the
 * fetched splash image and a stored video entry. With the server down, they check that home still
 * opens. The output of StartExample.show is searched for the home tabs and tiles.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ImageView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.video.VideoFactory;
import com.raltaria.common.data.util.FileHashUtil;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The list is static and filled by the start, so it is emptied before each test that
        // asserts its size.
        GameApplication.installedGameList.clear();
        for (String pkg : new String[] {"com.game.racing", "com.tv.videoplayer"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // This path is what the game entry is expected to report as its APK path.
            info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Starts FirstActivity and waits until it opens the next screen. */
    private static Intent start() throws Exception {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Stub.waitFor(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        // FirstActivity finishes itself once it has started the next screen.
        assertTrue(first.isFinishing());
        return next[0];
    }

    @Test
    public void theStartFetchesTheSplashRecordsKnownGamesAndOpensHome() throws Exception {
        Stub.up();
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
        // Of the two installed packages, only com.game.racing becomes a game entry, hence the size
        // of 1; com.tv.videoplayer is checked in the video table below.
        BlackListEntry game = GameApplication.getBlackListEntry("com.game.racing");
        assertEquals(2001, game.getGameId());
        assertEquals("/data/app/com.game.racing.apk", game.getApkPath());
        assertEquals(1, GameApplication.installedGameList.size());

        File splash = new File(AppUtils.getInstance(RuntimeEnvironment.getApplication()).getCachePath() + "openning.png");
        Stub.waitFor(() -> splash.exists());
        // The saved splash must match the server's image byte for byte, compared by MD5.
        assertEquals(StubServer.md5(StubServer.png("/img/openning.png")), FileHashUtil.getFileMd5(splash.getPath()));
        Stub.waitFor(() -> new VideoFactory(RuntimeEnvironment.getApplication())
                .queryByField("packageName", "com.tv.videoplayer") != null);

        // the next start shows the splash it fetched
        Activity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ImageView image = (ImageView) again.findViewById(R.id.first_image);
        Stub.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void withTheServerDownTheStartStillOpensHome() throws Exception {
        // With no server, the start must still move on, and no installed game is recorded.
        Stub.down();
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
        assertTrue(GameApplication.installedGameList.isEmpty());
    }

    @Test
    public void theStartCommandPrintsTheHomeScreensTabsAndTiles() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The same show the start example runs, printed into a buffer instead of the console.
        StartExample.show(new PrintStream(bytes, true, "UTF-8"));
        String shown = bytes.toString("UTF-8");
        assertTrue(shown, shown.startsWith("started FirstActivity, now showing HomeActivity"));
        for (String text : new String[] {"我的游戏", "精品推荐", "工具", "下载管理", "极速赛车", "赛车", "系统优化"}) {
            assertTrue(text, shown.contains(text));
        }
    }
}
