package com.raltaria.shitougame.model.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raltaria.shitougame.Stub;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopFloatServiceTest {

    /** Starts the float through ServiceLauncher, runs it until it stops itself, returns its last text. */
    private String runFloat(int startFrom, String title, String extra) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new ServiceLauncher(app, TopFloatService.class, startFrom, title, app.getPackageName(), null, extra, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<TopFloatService> controller = Robolectric.buildService(TopFloatService.class, intent)
                .create().startCommand(0, 1);
        final TopFloatService service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        assertTrue(windows.getViews().contains(service.floatView));
        Stub.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(service).isStoppedBySelf();
        });
        assertEquals(100, service.progressBar.getProgress());
        assertFalse(windows.getViews().contains(service.floatView));
        controller.destroy();
        assertEquals(-1, TopFloatService.startFrom);
        return service.messageText.getText().toString();
    }

    @Test
    public void environmentOptimisationShowsTheScoreGainThenCloses() throws Exception {
        GameApplication.scoreText = "30";
        String text = runFloat(2, "石头游戏正在优化游戏环境", "");
        int after = Integer.parseInt(GameApplication.scoreText);
        assertTrue(after > 31);
        assertEquals("优化完成，系统性能提升 " + (after - 30) + "%", text);
    }

    @Test
    public void gameAndVideoSpeedupsReachTheirResults() throws Exception {
        assertEquals("优化完成，可用内存提升 1%", runFloat(4, "石头游戏正在进行游戏加速", ""));
        assertEquals("网络不错哦，建议播放 高清", runFloat(8, "石头游戏已开启视频加速", "网络不错哦，建议播放 高清"));
    }
}
