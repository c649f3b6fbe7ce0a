/*
 * Robolectric tests for the query loaders against the Stub server. VideoInfoParser resolves a
 * package name to a VideoInfo only on an exact match, and DataListener tells games, videos and
 * other apps apart by status. Each test goes through run(), which resets the shared result flags,
 * attaches the one callback, starts the query and waits until the callback has fired.
 */
package com.raltaria.common.data.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    /**
     * Written by the callback and read by the test after Stub.waitFor returns. run() clears all
     * three before every query.
     */
    private Object result;
    private boolean done;
    private boolean failed;

    private final StatusCallback callback = new StatusCallback() {
        @Override
        public void onFailure() {
            failed = true;
            done = true;
        }

        @Override
        public void onSuccess(Object obj) {
            result = obj;
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Brings the Stub server up before each test. aQueryWithTheServerDownFails then switches
        // it down inside the test.
        Stub.up();
    }

    private Object run(com.raltaria.common.data.JsonLoader loader, String pkg) throws Exception {
        done = false;
        failed = false;
        result = null;
        loader.setCallback(callback);
        loader.query(pkg);
        // Waits on done, which both callback paths set, so a failed query also returns here, with
        // result left null.
        Stub.waitFor(() -> done);
        return result;
    }

    @Test
    public void videoCheckGivesTheVideoInfoOfThePackage() throws Exception {
        VideoInfo video = (VideoInfo) run(new VideoInfoParser(), "com.tv.videoplayer");
        assertEquals("com.tv.videoplayer", video.getPackageName());
        assertEquals("影视大全", video.appLabel);
        assertEquals("高清", video.getLevel());
        assertEquals(101, video.getId());
        assertEquals(1, video.getAppType());
        assertTrue(video.getLink().startsWith("http://"));
        assertTrue(video.getLinkTwo().startsWith("http://"));
    }

    @Test
    public void videoCheckWithoutExactMatchFails() throws Exception {
        run(new VideoInfoParser(), "com.tv"); // the server finds com.tv.videoplayer and com.tv.livevideo
        assertTrue(failed);
        run(new VideoInfoParser(), "com.unknown.app");
        assertTrue(failed);
        // An empty package name also ends in onFailure rather than matching any package.
        run(new VideoInfoParser(), "");
        assertTrue(failed);
    }

    @Test
    public void appCheckTellsGamesVideosAndOthersApart() throws Exception {
        BlackListEntry game = (BlackListEntry) run(new DataListener(), "com.game.racing");
        // Status 2 marks a game, which comes back as a BlackListEntry carrying game id, name,
        // package and version code.
        assertEquals(2, game.getStatus());
        assertEquals(2001, game.getGameId());
        assertEquals("极速赛车", game.getGameName());
        assertEquals("com.game.racing", game.getPackageName());
        assertEquals(12, game.getVersionCode());

        VideoInfo video = (VideoInfo) run(new DataListener(), "com.tv.livevideo");
        // Status 1 comes back as a VideoInfo, and status 0 comes back as a plain QueryResult that
        // is not a BaseAppInfo.
        assertEquals(1, video.getStatus());
        assertEquals("直播TV", video.appLabel);

        QueryResult other = (QueryResult) run(new DataListener(), "com.other.app");
        assertEquals(0, other.getStatus());
        assertFalse(other instanceof BaseAppInfo);
    }

    @Test
    public void aQueryWithTheServerDownFails() throws Exception {
        Stub.down();
        run(new DataListener(), "com.game.racing");
        assertTrue(failed);
    }
}
