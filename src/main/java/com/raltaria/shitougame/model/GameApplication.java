/*
 * An Application subclass that keeps process-wide state in static fields: the download queue used
 * by AppDownloadService, the installed-games list, install tracking read by AppInstallReceiver,
 * flags, scores and screen sizes. onCreate stores the instance, reads the version code, sets up
 * scaling and the image loader, and registers the install receiver. The static helpers search the
 * lists and the download directory.
 */
package com.raltaria.shitougame.model;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.shitougame.download.AppInstallReceiver;
import com.raltaria.shitougame.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：保存全局状态和界面尺寸
 */
public class GameApplication extends Application {
    /**
     * getDownloadedFilePath uses this instance as its Context, so that helper needs onCreate to
     * have run first.
     */
    private static GameApplication instance;

    /** 当前版本号 */
    public static int versionCode;

    /** 下载队列 */
    public static ArrayList<DownloadItemInfo> downloadItems = new ArrayList<DownloadItemInfo>();
    /** 本机已安装、并在游戏库中的第三方游戏 */
    public static List<BlackListEntry> installedGameList = new ArrayList<BlackListEntry>();
    /** 刚启动了安装程序的游戏 */
    public static InstalledGameInfo pendingInstallInfo;
    public static boolean hasPendingInstall;
    /** 安装或卸载状态改变的游戏id，-1表示没有 */
    public static int changedGameId = -1;
    /** 游戏分类 */
    public static ArrayList categoryList = new ArrayList();

    /** 首次启动（HomeActivity关闭后为false） */
    public static boolean firstLaunch = true;
    /** 当前版本不是第一次启动 */
    public static boolean notFirstStart;
    public static boolean helpFinished;
    public static boolean homeReloadPending;
    public static boolean cleanStarted;
    public static int currentPageIndex;
    public static TextView homeMsgView;

    /** 加速窗口的模式，""时先计算评分再显示 */
    public static String floatWindowMode = "";
    /** 系统评分 */
    public static String scoreText = "0";
    public static double beforeCpuScore;
    public static double beforeGpuScore;
    public static double beforeInternetScore;

    /** 界面尺寸（按1920x1080设计，由ScaleHelper计算） */
    public static int screenWidth;
    /**
     * These size fields stay 0 until onCreate calls ScaleHelper.init.
     */
    public static int screenHeight;
    public static int designUnit;
    public static int itemUnit;
    public static int borderInset;
    public static int itemPadding;
    public static int sidePadding;
    public static int titleBarHeight;
    public static int statusBarHeight;
    public static int bottomBarHeight;
    public static int topMargin;
    public static int leftMargin;
    public static int titleHeight;
    public static int titleWidth;
    public static int homeMsgPadding;
    public static float textSize;
    public static float homeMsgTextSize;
    public static float userGameTextSize;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so static helpers that use it work for the rest of
        // startup.
        instance = this;
        try {
            // BaseActivity.checkAppUpdate compares saved updates against this value. If the app's
            // own package cannot be found, the value falls back to 0, and any saved update with a
            // positive version then counts as newer.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        // Scaling is set up before any screen builds its views, so the size fields are filled by
        // then.
        ScaleHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The receiver is registered on the application, so it keeps receiving for as long as the
        // process lives.
        AppInstallReceiver.register(this);
    }

    /** 游戏在下载队列中的位置，不在队列中时返回-1 */
    public static int indexOfDownload(int gameId) {
        // A linear scan that returns the first match; AppDownloadService checks this before
        // adding, so it does not queue the same id twice.
        for (int i = 0; i < downloadItems.size(); i++) {
            if (downloadItems.get(i).gameId == gameId) {
                return i;
            }
        }
        return -1;
    }

    /** 下载目录中该游戏的文件，没有时返回null */
    public static String getDownloadedFilePath(int gameId) {
        // listFiles returns null when the directory is missing or cannot be read, and the method
        // then returns null.
        File[] files = new File(AppUtils.getInstance(instance).getDownloadDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Matches the id followed by a dot: game 42 finds 42.apk or 42.zip but not
                // 421.apk, and the extraction folder 42 is skipped because it is a directory.
                if (file.isFile() && file.getName().startsWith(gameId + ".")) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    /** 已安装第三方游戏的包名，没有时返回null */
    public static String getPackageNameById(int gameId) {
        // Returns the first entry with this id, in the order the list was filled.
        for (BlackListEntry entry : installedGameList) {
            if (entry.getGameId() == gameId) {
                return entry.getPackageName();
            }
        }
        return null;
    }

    /** 包名对应的已安装第三方游戏，没有时返回null */
    public static BlackListEntry getBlackListEntry(String packageName) {
        for (BlackListEntry entry : installedGameList) {
            // An exact, case-sensitive match; InstalledGameCallback relies on a null result here
            // to avoid adding the same package twice.
            if (entry.getPackageName().equals(packageName)) {
                return entry;
            }
        }
        return null;
    }
}
