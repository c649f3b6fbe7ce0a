/*
 * Robolectric tests that drive the home screen as a remote-control user would: each test seeds the
 * game databases and the shadow package manager, starts FirstActivity, follows the intent it
 * starts into HomeActivity, and finds tiles by walking the view tree for a given type and id. A
 * click focuses a tile, sends Enter down and up, and renders whatever the home screen started next
 * as one comparable string. setUp resets the static state in GameApplication and brings up the
 * StubServer, whose recorded report requests startReports filters. tearDown destroys the screen
 * that openHome built, so every test must call openHome or tearDown fails on a null controller.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;
import com.raltaria.shitougame.model.home.HomeItemType;
import com.raltaria.shitougame.utils.AppUtils;
import com.raltaria.shitougame.view.MetroItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    /**
     * The one Robolectric application shared by the package-manager shadows, the database
     * factories and the started-service queue read by service().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so startReports can read the report requests the server has received.
     */
    private StubServer stub;
    /**
     * Set by openHome; home is its activity, read by find and click.
     */
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        stub = Stub.up();
        // These are statics of GameApplication, so they outlive the test that filled them; they
        // are reset here so that tile counts and the pendingInstallInfo assertions start from
        // empty.
        GameApplication.cleanStarted = false;
        GameApplication.downloadItems.clear();
        GameApplication.installedGameList.clear();
        GameApplication.pendingInstallInfo = null;
    }

    /** Destroyed after each test: a live screen would take the next tests' events. */
    @After
    public void tearDown() {
        screen.destroy();
    }

    /**
     * Starts the app and waits for the home screen's final tiles: 17 plus one per game of the user,
     * with the my-games page and the server's tiles (the screen first shows bundled ones).
     */
    private void openHome(final int tiles) throws Exception {
        // FirstActivity is built without an intent; the screen it starts next is taken from its
        // shadow.
        final Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The lambda stores the intent in an array slot because it cannot assign a local; polling
        // stops once FirstActivity has started its next screen.
        Stub.waitFor(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        screen = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        home = screen.get();
        // The count alone is not enough: CLEAN 101 from the my-games page and SPECIAL 14 from the
        // server's tiles must also be present before any test clicks.
        Stub.waitFor(() -> tiles(home.getWindow().getDecorView(), null, 0) == tiles
                && find(HomeItemType.CLEAN, 101) != null && find(HomeItemType.SPECIAL, 14) != null);
        // Services and activities started during startup are drained here and by the loop below,
        // so service() and click() see only what the tests' own clicks start.
        shadowOf(app).clearStartedServices();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the help guide of a first start
        }
    }

    /** Counts the tiles under view, or, with a type, returns through found[0] the tile of that type and id. */
    private static int tiles(View view, Object[] found, int id) {
        // A MetroItemView counts as one tile and is not descended into; its data is cast to
        // HomeItemActionHandler, so every tile in the tree must carry one or the cast throws.
        if (view instanceof MetroItemView) {
            HomeItemActionHandler card = (HomeItemActionHandler) ((MetroItemView) view).getBaseItemView().getBaseItemData();
            // found[1] carries the wanted type and is compared with ==; if several tiles match,
            // the last one visited is kept.
            if (found != null && card.homeItem.type == found[1] && card.homeItem.id == id) {
                found[0] = view;
            }
            return 1;
        }
        int n = 0;
        // The instanceof test in the loop condition makes plain views and empty groups count 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += tiles(((ViewGroup) view).getChildAt(i), found, id);
        }
        return n;
    }

    private View find(HomeItemType type, int id) {
        // Slot 0 receives the match and slot 1 passes the wanted type into tiles; the returned
        // count is ignored. The result is null when no tile matches, which openHome's wait relies
        // on, while click would then throw.
        Object[] found = { null, type };
        tiles(home.getWindow().getDecorView(), found, id);
        return (View) found[0];
    }

    /** Focuses the tile and presses Enter; returns the screen it opened (class and extras) or "-". */
    private String click(HomeItemType type, int id) {
        // entering another page puts the focus on its first tile (HomeMasterLayout.onItemChanged);
        // the second request moves along the page to the tile
        find(type, id).requestFocus();
        find(type, id).requestFocus();
        // A down and an up event make one full key press. The result is the next started activity,
        // or "-" when the click started none, as for a repeated clean click or an unlaunchable
        // game.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return describe(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Explicit intents give their short class name, such as ".CleanActivity"; implicit ones give
     * action and data, as for the installer's VIEW of an APK file.
     */
    private static String describe(Intent intent) {
        if (intent == null) {
            return "-";
        }
        String s = intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getShortClassName();
        // Extra keys are copied into a TreeSet, so they are appended in sorted order and the
        // string does not depend on Bundle order; for example ".ListActivity LIST_ID_EXTRA=2
        // LIST_NAME_EXTRA=益智".
        for (String key : new TreeSet<String>(intent.getExtras() == null ? new TreeSet<String>() : intent.getExtras().keySet())) {
            s += " " + key + "=" + intent.getExtras().get(key);
        }
        return s;
    }

    @Test
    public void eachHomeTileOpensItsScreen() throws Exception {
        // 17 tiles, because in this test no game is recorded or installed.
        openHome(17);
        // page by page from the left (my games, recommended, tools), as a user moves along
        assertEquals(".CleanActivity start_from=2", click(HomeItemType.CLEAN, 101));
        // The test expects a second clean click to start nothing until a CleanActivity has been
        // created and destroyed, which the following line does.
        assertEquals("-", click(HomeItemType.CLEAN, 101));
        Robolectric.buildActivity(CleanActivity.class, new Intent(app, CleanActivity.class)).setup().destroy();
        assertEquals(".CleanActivity start_from=2", click(HomeItemType.CLEAN, 101));
        // The two my-games tiles open the same UserGameActivity and differ only in the index
        // extra, 1 and 0.
        assertEquals(".UserGameActivity MYGAME_INDEX_EXTRA=1", click(HomeItemType.PERSIONCOMMON, 101));
        assertEquals(".UserGameActivity MYGAME_INDEX_EXTRA=0", click(HomeItemType.DOWNLOAD, 101));
        assertEquals(".ChannelDetailActivity DETAIL_ID_EXTRA=2002", click(HomeItemType.BACKIMAGE, 12));
        assertEquals(".ListActivity LIST_ID_EXTRA=2 LIST_NAME_EXTRA=益智", click(HomeItemType.CATEGORY, 2));
        assertEquals(".HandShankRecommendActivity", click(HomeItemType.TEXTITEM, 13));
        assertEquals(".GameBoxTopicActivity DETAIL_ID_EXTRA=9", click(HomeItemType.SPECIAL, 14));
        // COMMON tiles belong to the tools page; its clean tile sends start_from=3, where the
        // my-games one sends 2.
        assertEquals(".CleanActivity start_from=3", click(HomeItemType.COMMON, 401));
        assertEquals(".HandShankRecommendActivity", click(HomeItemType.COMMON, 403));
        assertEquals(".HelpActivity", click(HomeItemType.COMMON, 404));
        assertEquals(".UpdateStoneActivity", click(HomeItemType.COMMON, 405));
        assertEquals(".AboutActivity", click(HomeItemType.COMMON, 407));
        assertEquals(".FeedbackActivity", click(HomeItemType.COMMON, 408));
        assertEquals(".BeRelatedToSetActivity", click(HomeItemType.COMMON, 409));
        assertEquals(".GameBoxTopicActivity DETAIL_ID_EXTRA=0", click(HomeItemType.COMMON, 7));
    }

    /** The kinds (paths) of the start reports for the game and start_from received since report number since. */
    private List<String> startReports(int since, Object gameId, Object from) {
        // Each report is a path plus query. Both parameters must be followed by '&', so gid=2001
        // does not also match gid=20011, and a parameter at the very end of the query never
        // matches. Only reports from index since onward are read, and the paths are sorted so that
        // arrival order does not matter, giving for example "[/report, /stat]".
        List<String> kinds = new ArrayList<String>();
        List<String> all = stub.reports();
        for (String r : all.subList(since, all.size())) {
            if (r.contains("gid=" + gameId + "&") && r.contains("start_from=" + from + "&")) {
                kinds.add(r.substring(0, r.indexOf('?')));
            }
        }
        Collections.sort(kinds);
        return kinds;
    }

    private String service() {
        Intent intent = shadowOf(app).getNextStartedService();
        // start_from is preferred and id is the fallback, then -1; for example "… TopFloatService
        // 4" or "… AppDownloadService 3001". This throws when no service was started, and it
        // consumes the service it reads.
        return intent.getComponent().getShortClassName() + " " + intent.getIntExtra("start_from", intent.getIntExtra("id", -1));
    }

    /** Installs a package with an icon and no launcher activity on the device. */
    static void installUnlaunchable(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        // Only a package record and an icon are registered, with no activity, so nothing answers a
        // MAIN/LAUNCHER query for this package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }

    /** Installs a launchable package on the device. */
    static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        installUnlaunchable(packageName);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The ".Main" activity with a MAIN/LAUNCHER filter is what a launch resolves to, which is
        // why clicks on installed games expect ".Main".
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void launchingAnInstalledGameStartsTheSpeedUpAndReportsTheStart() throws Exception {
        InstalledGameInfo racing = new InstalledGameInfo();
        racing.gameId = 2001;
        racing.name = "极速赛车";
        racing.packageName = "com.game.racing";
        new GameInstalledFactory(app).insert(racing);
        install("com.game.racing");
        install("com.game.puzzle"); // a library game installed elsewhere: the home screen finds it
        // 19 tiles: 17 plus the recorded racing game and the puzzle package found on the device.
        openHome(19);
        // Reports from startup are skipped by recording the count first.
        final int before = stub.reports().size();

        // installed through the app (record) or found on the device, from my games and from the catalogue
        for (final Object[] tile : new Object[][] { { HomeItemType.MYGAME, 2001, 2001, 4 },
                { HomeItemType.MYGAME, 2002, 2002, 4 }, { HomeItemType.BACKIMAGE, 11, 2001, 1 },
                { HomeItemType.BACKIMAGE, 12, 2002, 1 } }) {
            // The tile id is the assertion message, so a failure names the row.
            assertEquals("" + tile[1], ".Main", click((HomeItemType) tile[0], (Integer) tile[1]));
            // Each launch also starts TopFloatService with 4; reading it here consumes it, so the
            // next row's check sees only its own service.
            assertEquals(".model.clean.service.TopFloatService 4", service());
            // The reports arrive asynchronously, so the test waits for both before comparing them.
            Stub.waitFor(() -> startReports(before, tile[2], tile[3]).size() == 2);
            assertEquals("[/report, /stat]", startReports(before, tile[2], tile[3]).toString());
        }
    }

    @Test
    public void aGameThatCannotBeLaunchedStartsNothing() throws Exception {
        InstalledGameInfo racing = new InstalledGameInfo();
        racing.gameId = 2001;
        racing.packageName = "com.game.racing";
        new GameInstalledFactory(app).insert(racing);
        installUnlaunchable("com.game.racing"); // installed through the app
        installUnlaunchable("com.game.puzzle"); // found on the device
        // The same 19 tiles as the launch test; without a launcher activity, every click must
        // start nothing.
        openHome(19);
        assertEquals("-", click(HomeItemType.MYGAME, 2001));
        assertEquals("-", click(HomeItemType.MYGAME, 2002));
        assertEquals("-", click(HomeItemType.BACKIMAGE, 11));
        assertEquals("-", click(HomeItemType.BACKIMAGE, 12));
    }

    private void record(int id, String suffix) {
        DownloadGameInfo game = new DownloadGameInfo();
        game.id = id;
        game.name = "游戏" + id;
        // The URL suffix matches the file the test writes, id plus suffix in the download
        // directory, and size 543 matches the 543-byte files written later.
        game.downloadUrl = "http://api.shitougame.example/files/543/game" + suffix;
        game.size = 543;
        new GameDownloadFactory(app).insert(game);
    }

    /** Clicks a downloaded game whose file is wrong: notice, record dropped, download again, no installer. */
    private void assertDownloadedAgain(int id) {
        // The record is deleted on each failure, so the test inserts it again before every repeat.
        assertEquals("-", click(HomeItemType.MYGAME, id));
        assertEquals("安装包已损坏，正在重新下载",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(".download.AppDownloadService " + id, service());
        assertNull(new GameDownloadFactory(app).query("id", "" + id));
        assertNull(GameApplication.pendingInstallInfo);
    }

    @Test
    public void aDownloadedGameGoesToTheInstallerOrIsDownloadedAgain() throws Exception {
        record(3001, ".apk");
        record(3002, ".zip");
        openHome(19);
        // File names are appended directly, so this directory path ends with a separator.
        String dir = AppUtils.getInstance(app).getDownloadDir();
        File apk = new File(dir + "3001.apk");
        // First case: no file exists at all.
        assertDownloadedAgain(3001);
        record(3001, ".apk");
        // Ten bytes, which is not the recorded size of 543.
        Files.write(apk.toPath(), new byte[10]);
        assertDownloadedAgain(3001);
        record(3001, ".apk");
        // The recorded size, but all zero bytes and so not an APK.
        Files.write(apk.toPath(), new byte[543]);
        assertDownloadedAgain(3001);

        record(3001, ".apk");
        // a real, minimal APK (aapt package of a manifest alone)
        Files.copy(new File("src/test/apk/tiny.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A valid APK goes to the installer as a VIEW intent with a file URI, and
        // pendingInstallInfo keeps the package name read from the APK together with the game id.
        assertEquals("android.intent.action.VIEW file://" + apk, click(HomeItemType.MYGAME, 3001));
        assertEquals("com.game.tiny", GameApplication.pendingInstallInfo.packageName);
        assertEquals(3001, GameApplication.pendingInstallInfo.gameId);

        // The zip record counts as ready when the 543-byte zip sits next to an unpacked folder
        // holding game.apk and a data directory. The click installs the unpacked APK and starts
        // AppDataCopyService with that data path.
        Files.write(new File(dir + "3002.zip").toPath(), new byte[543]);
        File data = new File(dir + "3002/data");
        data.mkdirs();
        Files.copy(apk.toPath(), new File(dir + "3002/game.apk").toPath());
        assertEquals("android.intent.action.VIEW file://" + dir + "3002/game.apk", click(HomeItemType.MYGAME, 3002));
        Intent copy = shadowOf(app).getNextStartedService();
        assertEquals(".download.AppDataCopyService " + data, copy.getComponent().getShortClassName() + " " + copy.getStringExtra("datapath"));
        assertEquals(3002, GameApplication.pendingInstallInfo.gameId);
    }
}
