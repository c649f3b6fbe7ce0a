/*
 * Splash screen that shows a cached splash image, requests the next one and starts the video table
 * update. It then checks installed packages one at a time before opening HomeActivity. Each check
 * goes through gameQuery and its GameInfoCallback. A what=1 message advances index, so the next
 * check starts only when another such message arrives, and HomeActivity opens once index passes
 * the last package.
 */
package com.raltaria.shitougame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.cms.entity.RemoteImage;
import com.raltaria.common.data.query.DataListener;
import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.location.installed.game.ObtainLocationGameInfomation;
import com.raltaria.shitougame.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：显示缓存的开屏图并下载下一张，更新影视应用表，依次检测已安装的应用，然后进入主界面
 */
public class FirstActivity extends BaseActivity {
    /**
     * Public and static so it is reachable without an activity; it stays null until onCreate runs.
     */
    public static Context appContext;
    /** 开屏图的缓存目录，以"/"结尾 */
    String imageTarget;
    ObtainLocationGameInfomation gameInfomation;
    List installedApps;
    /**
     * Starts at -1 so that the first what=1 message pre-increments it to 0 and queries the first
     * package.
     */
    private int index = -1;
    /**
     * One loader is reused for every package query, and its callback is set once in onCreate.
     */
    private final DataListener gameQuery = new DataListener();

    /** what为1时检测下一个应用，全部检测完后进入主界面 */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            // With 3 packages, messages one to three query indices 0 to 2 and the fourth opens
            // HomeActivity; with no packages, the first message does. installedApps must be set
            // before any what=1 message, which onCreate ensures by sending the first message only
            // after getInstalledPackages.
            if (++index < installedApps.size()) {
                gameQuery.query(((PackageInfo) installedApps.get(index)).packageName);
            } else {
                startActivity(new Intent(FirstActivity.this, HomeActivity.class));
                // finish removes the splash screen from the back stack.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_first);
        imageTarget = AppUtils.getInstance(this).getCachePath();
        // The image saved as "openning.png" in the cache path is shown if present. imageTarget
        // ends with "/", so plain concatenation forms the path.
        File splash = new File(imageTarget + "openning.png");
        if (splash.exists()) {
            ((AsyncImageView) findViewById(R.id.first_image)).setImageUrl("file://" + splash.getPath());
        }
        JsonLoader splashQuery = new JsonLoader() {
            @Override
            protected String buildUrl(Object... args) {
                return API_BASE + "/cms/splash";
            }

            /** {"data":[{"url":...,"md5":...}]}，没有图片时返回null */
            @Override
            protected Object parseJson(JsonReader reader) throws IOException {
                // Each array item becomes a RemoteImage holding url and md5; other keys are
                // skipped.
                ArrayList images = readData(reader, new ItemReader() {
                    @Override
                    public Object read(JsonReader reader) throws IOException {
                        RemoteImage image = new RemoteImage();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if ("url".equals(name)) {
                                image.url = reader.nextString();
                            } else if ("md5".equals(name)) {
                                image.md5 = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                        return image;
                    }
                });
                // An empty list is turned into null, so the callback receives null when there is
                // no image.
                return images.isEmpty() ? null : images;
            }
        };
        splashQuery.setCallback(new CmsResultCallback(this));
        splashQuery.query();
        // Posted rather than run now, so the video table update starts after onCreate returns, on
        // the new thread that DbUpdateStarter creates.
        handler.post(new DbUpdateStarter(this));
        gameInfomation = new ObtainLocationGameInfomation();
        // Flag 0 requests basic PackageInfo only; packageName is all the handler reads.
        installedApps = getPackageManager().getInstalledPackages(0);
        gameQuery.setCallback(new GameInfoCallback(this));
        // Starts the chain of per-package checks.
        handler.sendEmptyMessage(1);
    }
}
