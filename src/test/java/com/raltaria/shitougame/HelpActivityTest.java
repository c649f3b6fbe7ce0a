/*
 * Robolectric tests for HelpActivity's guide. Enter key-ups and clicks on the dot row move the
 * ViewPager, the current page's dot is disabled while the others are enabled, and Enter on the
 * last page finishes the activity. The tests also check that tearing the guide down posts
 * HOMEFIRSTRELOAD and starts AboutRunningTasksService only while GameApplication.firstLaunch is
 * true.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.event.EventReceiver;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.service.AboutRunningTasksService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Only a key-up is built, because onKeyUp is what the tests call.
     */
    private static KeyEvent enter() {
        return new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
    }

    @Test
    public void theGuidePagesWithEnterAndDotsAndLeavesAfterTheLastPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) help.findViewById(R.id.ll);
        assertEquals(0, pager.getCurrentItem());
        // The dot for the page on screen is the disabled one, so on page 0 the first child is
        // disabled.
        assertFalse(dots.getChildAt(0).isEnabled());

        help.onKeyUp(KeyEvent.KEYCODE_ENTER, enter());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        // Clicking dot 3 jumps straight to page 3. Afterwards every dot except the fourth is
        // enabled.
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i != 3, dots.getChildAt(i).isEnabled());
        }
        dots.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        // With five pages, reaching page 4 does not finish the activity on its own; the next Enter
        // does.
        assertFalse(help.isFinishing());
        help.onKeyUp(KeyEvent.KEYCODE_ENTER, enter());
        assertTrue(help.isFinishing());
    }

    @Test
    public void closingTheGuideOnTheFirstLaunchReloadsHomeAndStartsTheService() {
        final List<String> got = new ArrayList<String>();
        EventReceiver receiver = new EventReceiver() {
            @Override
            public void onEvent(EventMessage msg) {
                got.add(msg.getName());
            }
        };
        // The receiver sits on the shared dispatcher singleton and is removed in finally, so it
        // does not outlive this test.
        EventDispatcher.getInstance().register("HOMEFIRSTRELOAD", receiver);
        try {
            GameApplication.firstLaunch = true;
            ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
            // The reload and the service start come from teardown, so the full pause, stop and
            // destroy sequence is driven.
            controller.pause().stop().destroy();
            assertEquals("[HOMEFIRSTRELOAD]", got.toString());
            Intent service = shadowOf(controller.get()).getNextStartedService();
            assertEquals(AboutRunningTasksService.class.getName(), service.getComponent().getClassName());
            // The service intent is taken from the guide activity's shadow and carries start_from
            // 1.
            assertEquals(1, service.getIntExtra("start_from", -1));

            // once the first home screen has gone, a later guide does none of it
            GameApplication.firstLaunch = false;
            controller = Robolectric.buildActivity(HelpActivity.class).setup();
            controller.pause().stop().destroy();
            // The count stays at the single event from the first run, and no service start is
            // recorded this time.
            assertEquals(1, got.size());
            assertNull(shadowOf(controller.get()).getNextStartedService());
        } finally {
            EventDispatcher.getInstance().unregister("HOMEFIRSTRELOAD", receiver);
        }
    }
}
