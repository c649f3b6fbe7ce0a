package com.raltaria.shitougame.model.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailDataStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFinishedDownloadIsFoundAgainUntilItIsRemoved() {
        DownloadGameInfo info = new DownloadGameInfo();
        info.id = 2001;
        info.name = "极速赛车";
        info.downloadUrl = "http://api.shitougame.example/files/2001.apk";
        info.size = 4096;
        info.md5Result = "0123456789abcdef0123456789abcdef";
        new GameDownloadFactory(context).insert(info);

        DetailDataStore store = DetailDataStore.getInstance(context);
        assertTrue(DetailDataStore.isDownloaded("id", "2001"));
        DownloadGameInfo found = DetailDataStore.queryDownload("id", "2001");
        assertEquals("极速赛车", found.name);
        assertEquals(4096, found.size);
        assertEquals(info.downloadUrl, found.downloadUrl);
        assertEquals(1, new GameDownloadFactory(context).queryAll().size());

        store.removeGame(2001);
        assertFalse(DetailDataStore.isDownloaded("id", "2001"));
        assertNull(DetailDataStore.queryDownload("id", "2001"));
    }

    @Test
    public void anInstalledRecordIsKeptAndClearsTheUninstalledMark() {
        DetailDataStore store = DetailDataStore.getInstance(context);
        store.saveUninstalled(2002);
        assertTrue(DetailDataStore.isUninstalled("id", "2002"));
        assertFalse(DetailDataStore.isUninstalled("id", "2001"));
        assertFalse(DetailDataStore.isInstalled("id", "2002"));

        InstalledGameInfo info = new InstalledGameInfo();
        info.gameId = 2002;
        info.name = "方块拼图";
        info.packageName = "com.game.puzzle";
        store.insert(info);

        assertTrue(DetailDataStore.isInstalled("id", "2002"));
        assertEquals("com.game.puzzle", DetailDataStore.queryInstalled("id", "2002").packageName);
        assertEquals("方块拼图", new GameInstalledFactory(context).queryAll().get(0).name);
        assertFalse(DetailDataStore.isUninstalled("id", "2002"));
    }
}
