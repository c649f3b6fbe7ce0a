/*
 * Robolectric tests for HomeActivity's three-page gallery. The pages are My Games, built from
 * download and installed records plus a package scan; a CMS page filled from the Stub server or
 * from a first-load file and cache; and a tools page. Helpers start the activity and wait for the
 * CMS page, flatten visible text into "a|b|" strings, find tiles by text, and map tile positions
 * to grid cells. reset() and stop() clear the static GameApplication lists and flags around each
 * test, because the activity reads and writes them and they outlive a single activity.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.local.FirstStartInfoFactory;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.MetroItemView;
import com.raltaria.shitougame.view.homegallery.HomeGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: pages from the layout, the stand-in and the records; keys, menus and events. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private HomeGallery gallery;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        FirstActivity.appContext = null; // no installed-game scan but in the first test
        GameApplication.downloadItems.clear();
        GameApplication.installedGameList.clear();
        // Every test starts with the same static flags, since these fields keep their values from
        // one test to the next.
        GameApplication.firstLaunch = true;
        GameApplication.changedGameId = -1;
        GameApplication.pendingInstallInfo = null;
    }

    /** Closes the home screen, which unregisters it from the events; clears the found games. */
    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        GameApplication.installedGameList.clear();
    }

    /** A download record, an installed record and a running download; the version seen before. */
    private void records() {
        new FirstStartInfoFactory(app).putIntValue("game_first_start_vercodeinfo", 1);
        DownloadGameInfo done = new DownloadGameInfo();
        done.id = 3001;
        done.name = "已下载游戏";
        done.downloadUrl = "http://api.shitougame.example/game/3001.apk";
        new GameDownloadFactory(app).insert(done);
        InstalledGameInfo installed = new InstalledGameInfo();
        installed.gameId = 3002;
        installed.name = "已装游戏";
        installed.packageName = "com.game.racing";
        new GameInstalledFactory(app).insert(installed);
        DownloadItemInfo running = new DownloadItemInfo();
        running.gameId = 3003;
        running.name = "下载中游戏";
        // With status 1 the tile shows 下载中 and its menu offers 暂停/继续, as the tests assert.
        running.status = 1;
        GameApplication.downloadItems.add(running);
        // Both packages go into the shadow package manager. com.game.racing also has an installed
        // record, while com.game.puzzle is found only by the scan.
        for (String name : new String[] {"com.game.racing", "com.game.puzzle"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Starts the home screen and waits until the CMS page (page 1) holds more than n tiles. */
    private void start(int n) throws Exception {
        // Closes any earlier activity first, so a test can call start twice to model a second
        // launch.
        stop();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        gallery = (HomeGallery) home.findViewById(R.id.home_gallery);
        // The page is ready once the gallery has its three pages and page 1's metro view holds
        // more than n tiles. n is 4 with the server up and 8 for the first-load file.
        Stub.waitFor(() -> gallery.getChildCount() == 3 && gallery.getItemView(1).getScrollView().getMetroView().getChildCount() > n);
        // Runs pending main-looper tasks so that layout and focus have settled before the
        // assertions.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        // Hidden views and their subtrees contribute nothing, so only on-screen text is compared.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView's text is followed by "|", in depth-first child order. For example, a tile
        // labelled 已下载 and 已下载游戏 gives "已下载|已下载游戏|".
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private String page(int i) {
        return texts(gallery.getItemView(i));
    }

    private MetroItemView tile(int page, String title) {
        ViewGroup metro = gallery.getItemView(page).getScrollView().getMetroView();
        for (int i = 0; i < metro.getChildCount(); i++) {
            if (texts(metro.getChildAt(i)).contains(title)) {
                return (MetroItemView) metro.getChildAt(i);
            }
        }
        // Fails the test with the missing title when no tile on the page contains it.
        throw new AssertionError(title);
    }

    private void key(int code) {
        // Sends both halves of a press and then idles, so handlers on either action, and anything
        // they post, have run.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private int focusedPage() {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getItemView(i).hasFocus()) {
                return i;
            }
        }
        // Returns -1 when no page holds focus.
        return -1;
    }

    /** Each tile of a page: its texts and its grid cell. */
    private String grid(int page) {
        ViewGroup metro = gallery.getItemView(page).getScrollView().getMetroView();
        String s = "";
        for (int i = 0; i < metro.getChildCount(); i++) {
            View tile = metro.getChildAt(i);
            // The cell is the offset inside the padding divided by GameApplication.itemUnit,
            // truncated. For example, with an itemUnit of 100, a tile at left 430 and padding 30
            // lands in column 4.
            s += texts(tile) + "@" + (tile.getLeft() - metro.getPaddingLeft()) / GameApplication.itemUnit + ","
                    + (tile.getTop() - metro.getPaddingTop()) / GameApplication.itemUnit + " ";
        }
        return s;
    }

    @Test
    public void showsTheTabsTheCmsPageAndMyGamesFromTheRecords() throws Exception {
        Stub.up();
        records();
        FirstActivity.appContext = app;
        start(4);
        assertEquals("我的游戏|精品推荐|工具|", texts(home.findViewById(R.id.tv_tablayout)));
        // the CMS tiles and the catalog's home categories (赛车 at 1, 益智 at 2; 动作 is not on home)
        assertEquals("极速赛车|益智|赛车|方块拼图|手柄推荐|新游专题|", page(1));
        assertEquals("系统优化|手柄推荐|使用帮助|版本更新|关于我们|意见反馈|相关设置|游戏专题|", page(2));
        // the tools right of the games, which fill columns of three from the right: the running
        // download, the download record, the installed record and the installed game the scan
        // found (HOMEINSTALL); the scan's other game has a record and is not listed twice
        Stub.waitFor(() -> page(0).contains("方块拼图"));
        // Read as column,row. The three tools stack in column 4 at rows 4, 2 and 0. The four games
        // fill column 2 at rows 0, 2 and 4, then start column 0, so each tile spans two rows.
        assertEquals("游戏卸载|@4,4 下载管理|@4,2 深度优化|@4,0 下载中|下载中游戏|@2,0 已下载|已下载游戏|@2,2 "
                + "已安装|已装游戏|@2,4 方块拼图|@0,0 ", grid(0));
        // After the first start, focus is on page 0.
        assertTrue(gallery.getItemView(0).hasFocus());
    }

    @Test
    public void withTheStandInDownShowsTheFirstLoadThenTheCacheAndTheTip() throws Exception {
        Stub.down();
        start(8);
        // a version's first start: the guide, and first_load.json with the default categories
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String first = page(1);
        // The first-load page also lists 竞速, 射击, 角色 and 动作, nine tiles in all, which is why
        // start(8) is used here.
        assertEquals("极速赛车|益智|竞速|射击|角色|动作|方块拼图|手柄推荐|新游专题|", first);
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提示\n网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No records were made, so My Games shows only the three tool tiles.
        assertEquals("游戏卸载|下载管理|深度优化|", page(0));
        // the next start of the same version shows the cached tiles
        start(8);
        // The second start opens no guide, and page 1's text matches the first run exactly.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(first, page(1));
    }

    @Test
    public void shoulderKeysAndFocusMovesTurnTabsAndPages() throws Exception {
        Stub.up();
        records();
        start(4);
        key(KeyEvent.KEYCODE_BUTTON_R1);
        assertPage(1);
        key(KeyEvent.KEYCODE_BUTTON_R1);
        assertPage(2);
        // R1 turns one page right and stays on the last page, 2, while L1 turns back.
        key(KeyEvent.KEYCODE_BUTTON_R1);
        assertPage(2);
        key(KeyEvent.KEYCODE_BUTTON_L1);
        assertPage(1);
        // focus moved left into the page before settles on its rightmost top tile; R1 goes on from there
        View focused = home.getWindow().getDecorView().findFocus();
        // Moves focus the way a left D-pad press would, from the focused view into page 0.
        focused.focusSearch(View.FOCUS_LEFT).requestFocus(View.FOCUS_LEFT);
        idle();
        assertPage(0);
        // Focus lands on 深度优化, the top tile of column 4 at cell 4,0 in the grid checked in the
        // first test.
        assertEquals("深度优化|", texts(home.getWindow().getDecorView().findFocus()));
        key(KeyEvent.KEYCODE_BUTTON_R1);
        assertPage(1);
        // a focused tab turns the gallery to its page
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tv_tablayout);
        tabs.getChildAt(2).requestFocus();
        idle();
        assertEquals(gallery.getItemView(2).getLeft(), gallery.getScrollX());
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    /**
     * A page counts as current when it holds focus, the gallery is scrolled to its left edge and
     * its tab text is white.
     */
    private void assertPage(int i) {
        assertEquals(i, focusedPage());
        assertEquals(gallery.getItemView(i).getLeft(), gallery.getScrollX());
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tv_tablayout);
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
    }

    @Test
    public void menuOpensAGameTilesMenuAndALongPressDeletesADownload() throws Exception {
        Stub.up();
        records();
        start(4);
        // Each pair gives a tile title and the expected menu items, for the running, downloaded
        // and installed entries.
        String[][] menus = {{"下载中游戏", "暂停/继续|"}, {"已下载游戏", "安装|删除安装包|"}, {"已装游戏", "打开|卸载|"}};
        for (String[] m : menus) {
            tile(0, m[0]).requestFocus();
            key(KeyEvent.KEYCODE_MENU);
            // The menu is the shadow application's latest popup, and it is dismissed before the
            // next tile is tried.
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            assertEquals(m[1], texts(menu.getContentView()));
            menu.dismiss();
        }
        // Enter held on the running download: the delete dialog; confirm removes the download
        tile(0, "下载中游戏").requestFocus();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
        home.dispatchKeyEvent(down);
        // A repeat event 600 ms after the down, flagged FLAG_LONG_PRESS, makes this a long press,
        // and the up at 700 ms ends it.
        home.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, now + 600, 1, KeyEvent.FLAG_LONG_PRESS));
        home.dispatchKeyEvent(new KeyEvent(now, now + 700, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming removes the item from the static downloadItems list and from page 0.
        dialog.findViewById(R.id.small_dialog_confirm).performClick();
        idle();
        assertTrue(GameApplication.downloadItems.isEmpty());
        assertFalse(page(0).contains("下载中游戏"));
    }

    @Test
    public void downloadInstallAndUninstallEventsReloadMyGames() throws Exception {
        Stub.up();
        records();
        start(4);
        // Each event gets a fresh record with a new id (4001 to 4003) named after it. The record
        // is inserted before the post, so only the reload can make it appear.
        int id = 4000;
        for (String event : new String[] {"HOMEDOWNLOAD", "HOMEINSTALL", "HOMEUNINSTALL"}) {
            DownloadGameInfo game = new DownloadGameInfo();
            game.id = ++id;
            game.name = event;
            new GameDownloadFactory(app).insert(game);
            assertFalse(page(0).contains(event));
            EventDispatcher.getInstance().post(new EventMessage(event));
            idle();
            assertTrue(event, page(0).contains(event));
        }
    }

    @Test
    public void aVersionsFirstStartOpensTheGuideAndClosingItReloadsMyGames() throws Exception {
        Stub.up();
        start(4);
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), guide.getComponent().getClassName());
        DownloadGameInfo game = new DownloadGameInfo();
        game.id = 4001;
        game.name = "新下载游戏";
        new GameDownloadFactory(app).insert(game);
        // Drives the guide from the intent HomeActivity sent through to destroy. Teardown posts
        // the reload that shows the record inserted in the meantime.
        Robolectric.buildActivity(HelpActivity.class, guide).setup().pause().stop().destroy();
        idle();
        assertTrue(page(0).contains("新下载游戏"));
    }
}
