package com.raltaria.shitougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;


import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.event.EventReceiver;
import com.raltaria.common.data.stats.StatsUploader;
import com.raltaria.common.data.update.UpdateInfo;
import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.common.data.view.ImageLoadedListener;
import com.raltaria.shitougame.view.update.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anEventReachesRegisteredReceiversOnly() {
        // Both receivers append "receiver:event" to one list, so the list records who received
        // each event and in what order.
        final List<String> got = new ArrayList<String>();
        EventReceiver a = new EventReceiver() {
            @Override
            public void onEvent(EventMessage msg) {
                got.add("a:" + msg.getName());
            }
        };
        EventReceiver b = new EventReceiver() {
            @Override
            public void onEvent(EventMessage msg) {
                got.add("b:" + msg.getName());
            }
        };
        EventDispatcher.getInstance().register("HOMEDOWNLOAD", a);
        EventDispatcher.getInstance().register("HOMEDOWNLOAD", b);
        EventDispatcher.getInstance().register("USERGAME", b);
        // Unregistering removes only the name given, so b stays registered for USERGAME.
        EventDispatcher.getInstance().unregister("HOMEDOWNLOAD", b);

        EventDispatcher.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
        EventDispatcher.getInstance().post(new EventMessage("USERGAME"));
        // a gets HOMEDOWNLOAD and b gets only USERGAME, in posting order. The unregistered b sees
        // nothing for HOMEDOWNLOAD.
        assertEquals("[a:HOMEDOWNLOAD, b:USERGAME]", got.toString());
    }

    @Test
    public void theDeviceReportReachesTheServerAndTheReplyIsTheRelease() throws Exception {
        StubServer stub = Stub.up();
        // The arguments line up with the assertions below: version code 7, name "2.0", update type
        // 0 and the log text.
        stub.release(7, "2.0", 0, "新版本");
        final UpdateInfo[] reply = new UpdateInfo[1];
        StatsUploader uploader = new StatsUploader();
        uploader.setCallback(new StatusCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object obj) {
                reply[0] = (UpdateInfo) obj;
            }
        });
        DeviceInfo info = new DeviceInfo(context);
        uploader.uploadDeviceInfo(info.getDeviceId(), info.getDeviceModel(), info.getSystemVersion(),
                info.getAppVersionCode(), info.getChannel(), info.getMacAddress());
        // Only onSuccess fills reply[0], and onFailure does nothing to end this wait.
        Stub.waitFor(() -> reply[0] != null);

        assertEquals(7, reply[0].getVersionCode());
        assertEquals("2.0", reply[0].getVersionName());
        assertEquals(0, reply[0].getUpdateType());
        assertEquals("新版本", reply[0].getUpdateLog());
        // The Stub server records each request path, and the last one is the report just sent.
        String report = stub.reports().get(stub.reports().size() - 1);
        assertTrue(report, report.startsWith("/stats/device?deviceid="));
        // versioncode=1 is the GameApplication.versionCode that DeviceInfo reads, and it is
        // followed directly by the fixed channel.
        assertTrue(report, report.contains("&versioncode=1&channel=shitou"));
    }

    @Test
    public void anAssetImageLoadsAndFiresTheLoadedListener() throws Exception {
        AsyncImageView view = new AsyncImageView(context);
        final Bitmap[] loaded = new Bitmap[1];
        view.setImageLoadedListener(new ImageLoadedListener() {
            @Override
            public void onLoadComplete(String imageUri, View v, Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        view.setImageUrl("assets://guide/guide11.jpg");
        // The listener fires once loading ends, so the test waits for it before checking the
        // bitmap and the view's drawable.
        Stub.waitFor(() -> loaded[0] != null);
        // The bundled guide image is expected to decode 64 pixels wide.
        assertEquals(64, loaded[0].getWidth());
        assertNotNull(view.getDrawable());
    }
}
