/*
 * Drives UserGameActivity through Robolectric. Each test seeds the static GameApplication lists
 * and the download and installed databases, opens the screen on a page chosen by the
 * MYGAME_INDEX_EXTRA extra, presses keys, and reads back the visible texts. shown flattens a view
 * tree into "text|" pieces, tiles focuses each tile of a page's container and waits for its icon,
 * and page reports the pager index together with the empty-page prompt. Every opened controller is
 * kept in opened so tearDown can destroy it, which stops an old screen from reacting to the next
 * test's events.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.install.GameActionHandler;
import com.raltaria.shitougame.view.MetroItemView;
import com.raltaria.shitougame.view.dialog.SmallDialogImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserGameActivityTest {
    /**
     * Icon URLs are this prefix plus the game id and ".png", so a tile line ends with that URL.
     */
    private static final String IMG = "http://api.shitougame.example/img/tile";

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen opens, because tiles load their icons over HTTP.
        Stub.up();
        // These static lists outlive a test, so without clearing them a previous test's items
        // would show up as extra tiles.
        GameApplication.downloadItems.clear();
        GameApplication.installedGameList.clear();
    }

    /** Destroyed after each test: a live screen would take the next tests' events. */
    @After
    public void tearDown() {
        for (ActivityController<UserGameActivity> screen : opened) {
            screen.destroy();
        }
    }

    /**
     * Filled by open and by tests that build a screen directly; tearDown destroys every entry.
     */
    private final List<ActivityController<UserGameActivity>> opened = new ArrayList<ActivityController<UserGameActivity>>();

    /**
     * setup() runs the whole launch sequence up to a resumed, visible screen, so the returned
     * activity is ready for key presses.
     */
    private UserGameActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGameActivity.class);
        opened.add(Robolectric.buildActivity(UserGameActivity.class, intent.putExtra("MYGAME_INDEX_EXTRA", page)).setup());
        return opened.get(opened.size() - 1).get();
    }

    /**
     * Sends both halves of a key press, because the screen may act on either the down or the up
     * event.
     */
    static void press(UserGameActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The visible texts and progress of a view. */
    static String shown(View view) {
        // A hidden view contributes nothing, so a gone container also hides everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each piece ends with "|" so neighbouring texts stay apart; a status text and a progress
        // of 40 read as "status|40%|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        if (view instanceof ProgressBar) {
            return ((ProgressBar) view).getProgress() + "%|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition makes any other leaf view yield an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A page's tiles, each focused in turn (the first last): caption, status, progress and loaded image. */
    static String tiles(UserGameActivity activity, int page) throws Exception {
        // Each page's tile container has id 1000 + page, so page 0 is 1000 and page 1 is 1001.
        ViewGroup metro = (ViewGroup) activity.findViewById(1000 + page);
        StringBuilder all = new StringBuilder();
        // The loop walks from the last tile to the first, so the first tile is focused last and
        // stays focused for the key presses that follow; insert(0, ...) restores the display
        // order.
        for (int i = metro.getChildCount() - 1; i >= 0; i--) {
            MetroItemView tile = (MetroItemView) metro.getChildAt(i);
            final GameActionHandler card = (GameActionHandler) tile.getBaseItemView().getBaseItemData();
            tile.requestFocus();
            // The wait ends once the card reports loaded, and ends at once for a card whose
            // imageUrl is null.
            Stub.waitFor(() -> card.loaded || card.item.imageUrl == null);
            // Each line is the tile's visible texts followed by its image URL, or "null".
            all.insert(0, shown(tile) + card.item.imageUrl + "\n");
        }
        return all.toString();
    }

    /** The page shown and the prompt. */
    static String page(UserGameActivity activity) {
        // "0:" alone means page 0 is shown with its prompt hidden; an empty page adds the prompt
        // texts after the colon.
        return ((ViewPager) activity.findViewById(R.id.user_viewpage)).getCurrentItem() + ":"
                + shown(activity.findViewById(R.id.usergame_promptlayout));
    }

    @Test
    public void theUserScreenShowsDownloadsAndInstalledGamesAndSwitchesPages() throws Exception {
        // Status 1 with progress 40 is a running download held only in the in-memory list; the
        // finished game below lives only in the download database.
        DownloadItemInfo running = new DownloadItemInfo();
        running.gameId = 11;
        running.name = "极速赛车";
        running.iconPath = IMG + "11.png";
        running.status = 1;
        running.progress = 40;
        GameApplication.downloadItems.add(running);
        DownloadGameInfo done = new DownloadGameInfo();
        done.id = 12;
        done.name = "方块拼图";
        done.iconPath = IMG + "12.png";
        new GameDownloadFactory(RuntimeEnvironment.getApplication()).insert(done);

        UserGameActivity activity = open(0);
        assertEquals("0:", page(activity));
        // The running tile shows status, progress and its name twice; the finished tile shows only
        // its name twice.
        assertEquals("下载中|40%|极速赛车|极速赛车|" + IMG + "11.png\n方块拼图|方块拼图|" + IMG + "12.png\n",
                tiles(activity, 0));
        // Changing the item alone does not redraw the tile; the USERGAMEDOWNLOAD event makes the
        // page refresh, and the first child of container 1000 then reads 70%.
        running.progress = 70;
        EventDispatcher.getInstance().post(new EventMessage("USERGAMEDOWNLOAD"));
        assertEquals("下载中|70%|极速赛车|极速赛车|", shown(((ViewGroup) activity.findViewById(1000)).getChildAt(0)));
        // Total space is fixed for the run but free space is not, so the free-space text is cut at
        // its first digit before comparing.
        long total = Environment.getDataDirectory().getTotalSpace();
        assertEquals("系统空间:" + Formatter.formatFileSize(activity, total) + "|" + "可用空间:",
                shown(activity.findViewById(R.id.tv_status_space_systemspace))
                        + shown(activity.findViewById(R.id.tv_status_space_usefulspase)).replaceAll("\\d.*", ""));
        // R1 moves to page 1, which shows its empty prompt because no installed game exists yet.
        press(activity, KeyEvent.KEYCODE_BUTTON_R1);
        assertEquals("1:您还没有安装游戏|去看看|", page(activity));
        // A second R1 on the last page followed by one L1 must land on page 0.
        press(activity, KeyEvent.KEYCODE_BUTTON_R1);
        press(activity, KeyEvent.KEYCODE_BUTTON_L1);
        assertEquals("0:", page(activity));

        // Clearing the list and deleting record 12 leaves page 0 empty for the DPAD check below.
        GameApplication.downloadItems.clear();
        new GameDownloadFactory(RuntimeEnvironment.getApplication()).delete(12);
        InstalledGameInfo installed = new InstalledGameInfo();
        installed.gameId = 13;
        installed.name = "星际射击";
        installed.packageName = "com.game.shoot";
        installed.iconPath = IMG + "13.png";
        new GameInstalledFactory(RuntimeEnvironment.getApplication()).insert(installed);
        BlackListEntry third = new BlackListEntry();
        third.setGameName("方块消除");
        third.setPackageName("com.game.blocks");
        GameApplication.installedGameList.add(third);
        // This entry has the same package as installed record 13, and the expected tiles hold only
        // two lines, so entries are matched by package and not listed twice.
        BlackListEntry same = new BlackListEntry();
        same.setPackageName("com.game.shoot");
        GameApplication.installedGameList.add(same);
        // A second screen is opened on page 1; the first stays in opened and is destroyed at
        // tearDown.
        activity = open(1);
        assertEquals("1:", page(activity));
        // The list entry has no icon, so its tile reports a null URL.
        assertEquals("星际射击|星际射击|" + IMG + "13.png\n方块消除|方块消除|null\n", tiles(activity, 1));
        // DPAD left and right switch pages like L1 and R1, and page 0 now shows its empty prompt.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("0:没有正在下载的游戏|去看看|", page(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1:", page(activity));
    }

    @Test
    public void enterStartsAnInstalledGameAndARemovedGameLeavesTheInstalledPage() throws Exception {
        // gameId is the name length, so tank is 4 and shoot is 5, giving each record a distinct
        // id.
        for (String name : new String[] { "tank", "shoot" }) {
            InstalledGameInfo game = new InstalledGameInfo();
            game.gameId = name.length();
            game.name = name;
            game.packageName = "com.game." + name;
            new GameInstalledFactory(RuntimeEnvironment.getApplication()).insert(game);
            HomeTilesTest.installUnlaunchable(game.packageName);
        }
        HomeTilesTest.install("com.game.tank"); // shoot has no launcher activity
        UserGameActivity activity = open(1); // the home 游戏卸载 tile's start
        // The tile walk leaves tank, the first tile, focused for the Enter press.
        assertEquals("tank|tank|null\nshoot|shoot|null\n", tiles(activity, 1)); // leaves tank focused
        press(activity, KeyEvent.KEYCODE_ENTER);
        // Enter on the focused installed game starts that package's launcher activity.
        assertEquals("com.game.tank.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The removal broadcast only reaches the screen once the main looper is idled, after which
        // the tank tile is gone and shoot is first.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.tank")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shoot|shoot|null\n", tiles(activity, 1));
        press(activity, KeyEvent.KEYCODE_ENTER);
        // shoot has no launcher activity, so Enter starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStartWithoutExtrasShowsTheDownloadsPage() {
        // Built without the page extra, the screen starts on page 0, which shows the
        // empty-downloads prompt.
        opened.add(Robolectric.buildActivity(UserGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserGameActivity.class)).setup());
        assertEquals("0:没有正在下载的游戏|去看看|", page(opened.get(0).get()));
    }

    @Test
    public void holdingEnterOnADownloadAsksThenDeletesItPausingItIfRunning() throws Exception {
        // status = id - 20 makes game 21 running (1) and game 22 paused (2).
        for (int id = 21; id <= 22; id++) {
            DownloadItemInfo item = new DownloadItemInfo();
            item.gameId = id;
            item.name = "游戏" + id;
            item.status = id - 20;
            GameApplication.downloadItems.add(item);
        }
        DownloadItemInfo running = GameApplication.downloadItems.get(0);
        UserGameActivity activity = open(0);
        String both = "下载中|0%|游戏21|游戏21|null\n暂停下载中|0%|游戏22|游戏22|null\n";
        // The tile walk leaves game 21, the running one, focused for the long press.
        assertEquals(both, tiles(activity, 0)); // leaves the first tile focused
        holdEnter(activity);
        SmallDialogImp dialog = (SmallDialogImp) ShadowDialog.getLatestDialog();
        // The dialog shows the focused game's name, the question and its two buttons.
        assertEquals("游戏21|确定是否要删除？|确定|取消|", shown(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.small_dialog_cancel).performClick();
        // Cancelling leaves both downloads and their tiles unchanged.
        assertEquals(both, tiles(activity, 0));

        holdEnter(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.small_dialog_confirm).performClick();
        // Idling lets any work the confirm button posted finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting a running download first pauses it by setting status 2.
        assertEquals(2, running.status);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Exactly one broadcast goes out, carrying the download service's action, so the service
        // sees the pause.
        assertEquals(1, sent.size());
        assertEquals("com.raltaria.shitougame.action.appdownloadservice", sent.get(0).getAction());
        // The deleted item is removed from the shared list, leaving only game 22.
        assertEquals(1, GameApplication.downloadItems.size());
        assertEquals("暂停下载中|0%|游戏22|游戏22|null\n", tiles(activity, 0));
    }

    /** Enter held on the focused tile: down, a long-press repeat, and the canceled up. */
    static void holdEnter(UserGameActivity activity) {
        // The same down event is reused so the repeat copies its key code and down time.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        activity.dispatchKeyEvent(down);
        // changeTimeRepeat copies the down event with repeat count 1 and FLAG_LONG_PRESS, which
        // marks the press as a long press.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, SystemClock.uptimeMillis(), 1, KeyEvent.FLAG_LONG_PRESS));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
