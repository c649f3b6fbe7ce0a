/*
 * Robolectric tests for CleanActivity. With Stub up, the activity shows the score from
 * GameApplication.scoreText, starts TopFloatService with the start_from extra it was launched
 * with, and fills clean_speed with a measured rate. With Stub down, the speed test reports a
 * failed connection and hides the testing indicator.
 */
package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.service.TopFloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCleanScreenShowsTheScoreStartsTheOptimisationAndMeasuresTheSpeed() throws Exception {
        Stub.up();
        // Static values the activity reads when it is created. cleanStarted is expected to be
        // reset to false once the activity is destroyed.
        GameApplication.scoreText = "66";
        GameApplication.cleanStarted = true;
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class,
                new Intent().putExtra("start_from", 3)).setup();
        final CleanActivity activity = controller.get();
        assertEquals("系统评分：66", text(activity, R.id.clean_score));
        // The next service start recorded by the shadow application must be TopFloatService, with
        // start_from 3 passed through from the launch intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TopFloatService.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("start_from", -1));
        assertEquals("石头游戏正在优化游戏环境", TopFloatService.startTitle);
        // Matches a number, a space and a KB/s, MB/s or GB/s unit, such as "1.5 MB/s". The test
        // waits because the speed measurement finishes later.
        Stub.waitFor(() -> text(activity, R.id.clean_speed).matches("[0-9.,]+ [KMG]B/s"));
        controller.destroy();
        assertFalse(GameApplication.cleanStarted);
    }

    @Test
    public void withoutNetworkTheSpeedTestSaysTheConnectionFailed() throws Exception {
        Stub.down();
        final CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        Stub.waitFor(() -> text(activity, R.id.clean_speed).equals("网络连接异常"));
        // Once the failure text is shown, the clean_testing view is no longer visible.
        assertTrue(activity.findViewById(R.id.clean_testing).getVisibility() != android.view.View.VISIBLE);
    }
}
