/*
 * Robolectric tests for single screens reached from home, each started directly with a hand-built
 * intent instead of through the home screen. A screen's content is checked as one string: texts
 * walks the content view and adds every TextView's text followed by '|' in view-tree order. One
 * assertion therefore pins both the texts and their order, and an empty TextView still adds its
 * '|', as in "意见反馈||".
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component already in the intent, so an intent taken from
        // getNextStartedActivity can be passed in unchanged; setup runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Every text shown in the activity's window. */
    private static String texts(View view) {
        // A TextView ends the descent; subclasses such as Button and EditText count as text too.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String texts(Activity activity) {
        // The content view leaves out the window decor around the layout.
        return texts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void theImageViewerOpensAtTheGivenImageAndEnterAdvancesThenLeaves() {
        Intent intent = new Intent().putExtra("imgPosition", 1).putStringArrayListExtra("gameBigImgs",
                new ArrayList<String>(Arrays.asList("assets://guide/guide11.jpg", "assets://guide/guide12.jpg",
                        "assets://guide/guide13.jpg")));
        SkimGameImageActivity activity = open(SkimGameImageActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerimg);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.linearLayout);
        // imgPosition 1 opens the second of the three images.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        // The dot of the current image is the disabled one, and the others stay enabled.
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        // Enter moves one image ahead; at the last image, index 2, the next Enter finishes the
        // activity instead.
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, enter);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(activity.isFinishing());

        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, enter);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutOpensTheProtocolPromptWhichShowsTheAgreement() {
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertTrue(texts(about).contains("石头游戏|版本：1.0|"));
        about.findViewById(R.id.about_protocol).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutPromptActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("protocol", started.getStringExtra("flag"));

        // The started intent is reused as is; open sets its class to the same activity again.
        AboutPromptActivity prompt = open(AboutPromptActivity.class, started);
        assertTrue(texts(prompt).startsWith("用户协议|" + prompt.getString(R.string.about_protocol_text)));
    }

    @Test
    public void theCategoryListShowsItsNameAndTheServersGamesOfThatCategory() throws Exception {
        Stub.up();
        final ListActivity activity = open(ListActivity.class,
                new Intent().putExtra("LIST_ID_EXTRA", 1).putExtra("LIST_NAME_EXTRA", "赛车游戏"));
        // The list comes from the server asynchronously, so the test waits for the game before
        // comparing the full text, which then proves that only category 1's game is shown.
        Stub.waitFor(() -> texts(activity).contains("极速赛车"));
        assertEquals("赛车游戏|极速赛车|", texts(activity));
    }

    @Test
    public void theUpdateScreenShowsTheUpdatePageOnlyForANewerVersionAndItsBackItemsCloseIt() {
        AppUpdatePreference preference = new AppUpdatePreference(RuntimeEnvironment.getApplication());
        // The stored code is one above the app's own, so the screen offers the update page; it is
        // written before the screen is opened.
        preference.setNewVersionCode(GameApplication.versionCode + 1);
        preference.setUpdateInfo("修复问题");
        UpdateStoneActivity update = open(UpdateStoneActivity.class, new Intent());
        assertEquals("发现新版本|修复问题|立即更新|返回|", texts(update));
        // The update item shows an UpdateDialog and leaves the screen open, while the back item
        // finishes it.
        update.findViewById(R.id.user_setting_bitrate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(update.isFinishing());
        update.findViewById(R.id.user_setting_bitrate1).performClick();
        assertTrue(update.isFinishing());

        // An equal version code gives the up-to-date page instead.
        preference.setNewVersionCode(GameApplication.versionCode);
        UpdateStoneActivity latest = open(UpdateStoneActivity.class, new Intent());
        assertEquals("当前版本：1.0|已是最新版本|返回|", texts(latest));
        latest.findViewById(R.id.update_cancel_button).performClick();
        assertTrue(latest.isFinishing());
    }

    @Test
    public void theOtherScreensShowTheirTitleAndTheGameTheyAreHanded() {
        // Each title is followed by one empty text view, hence the trailing "||".
        assertEquals("意见反馈||", texts(open(FeedbackActivity.class, new Intent())));
        assertEquals("相关设置||", texts(open(BeRelatedToSetActivity.class, new Intent())));
        assertEquals("手柄推荐||", texts(open(HandShankRecommendActivity.class, new Intent())));

        DownloadGameInfo downloaded = new DownloadGameInfo();
        downloaded.id = 2001;
        downloaded.name = "极速赛车";
        // The downloaded record supplies the name for ChannelDetailActivity, while the static
        // installed list supplies it for GameBoxTopicActivity; that list is cleared first because
        // it is shared with other tests.
        new GameDownloadFactory(RuntimeEnvironment.getApplication()).insert(downloaded);
        BlackListEntry installed = new BlackListEntry();
        installed.setGameId(2002);
        installed.setGameName("方块拼图");
        GameApplication.installedGameList.clear();
        GameApplication.installedGameList.add(installed);
        assertEquals("游戏详情|极速赛车\n编号：2001|",
                texts(open(ChannelDetailActivity.class, new Intent().putExtra("DETAIL_ID_EXTRA", 2001))));
        assertEquals("游戏专题|方块拼图\n编号：2002|",
                texts(open(GameBoxTopicActivity.class, new Intent().putExtra("DETAIL_ID_EXTRA", 2002))));
        // An id found in neither source shows only its number.
        assertEquals("游戏详情|编号：7|",
                texts(open(ChannelDetailActivity.class, new Intent().putExtra("DETAIL_ID_EXTRA", 7))));
    }
}
