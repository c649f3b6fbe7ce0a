/*
 * Turns a tap on a home-screen card into a screen, service or install action, chosen by the item's
 * type and, for COMMON cards, by its numeric id. Most branches only start an activity with extras
 * read from homeItem. BACKIMAGE and MYGAME first look the game up in DetailDataStore; when a
 * launchable record exists they start TopFloatService through ServiceLauncher, launch the game and
 * send two start-game reports. For a finished download, MYGAME checks the file on disk, hands it
 * to the system package installer and records the pending install in GameApplication's static
 * fields; when a check fails it drops the record and calls startDownload, which checks free space
 * before starting AppDownloadService. Shared state lives in GameApplication statics and in the two
 * static tab indexes here.
 */
package com.raltaria.shitougame.model.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.AboutActivity;
import com.raltaria.shitougame.BeRelatedToSetActivity;
import com.raltaria.shitougame.ChannelDetailActivity;
import com.raltaria.shitougame.CleanActivity;
import com.raltaria.shitougame.FeedbackActivity;
import com.raltaria.shitougame.GameBoxTopicActivity;
import com.raltaria.shitougame.HandShankRecommendActivity;
import com.raltaria.shitougame.HelpActivity;
import com.raltaria.shitougame.ListActivity;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.UpdateStoneActivity;
import com.raltaria.shitougame.UserGameActivity;
import com.raltaria.shitougame.report.EventReporter;
import com.raltaria.shitougame.base.BaseCard;
import com.raltaria.shitougame.download.AppDataCopyService;
import com.raltaria.shitougame.download.AppDownloadService;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.service.TopFloatService;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.mountsmanager.MountsManager;
import com.raltaria.shitougame.utils.AppUtils;
import com.raltaria.shitougame.utils.StatisticsUtils;

import java.io.File;

/**
 * Base for home cards whose click behaviour is fixed here, since handleClick is final. A subclass
 * or caller must set homeItem, with a non-null type, before the first click, because the switch
 * reads homeItem.type straight away.
 */
public abstract class HomeItemActionHandler extends BaseCard {
    /**
     * Public and set from outside. The branches read type, id, gameId, title, packageName and
     * iconDrawable from it.
     */
    public HomeItemInfo homeItem;
    /**
     * Tab index sent as MYGAME_INDEX_EXTRA by PERSIONCOMMON cards (1) and, in the next field, by
     * DOWNLOAD cards (0). Both are static and non-final, so changing one changes every card.
     */
    public static int myGameInstalledTab = 1;
    public static int myGameDownloadingTab = 0;

    /**
     * Each case starts at most one screen or flow and then breaks. Types not listed, and COMMON
     * ids with no match, do nothing. Context is used for every launch, and the apk install path
     * also casts it to Activity.
     */
    @Override
    public final void handleClick(Context context) {
        Intent i;
        switch (homeItem.type) {
            case TEXTITEM:
                context.startActivity(new Intent(context, HandShankRecommendActivity.class));
                break;
            case COMMON:
                // The ids are checked one after another. An id outside this set, for example 402
                // or 406, starts nothing. Id 7 opens a topic page keyed by gameId, not by id.
                if (homeItem.id == 401) {
                    i = new Intent(context, CleanActivity.class);
                    // start_from is 3 for this entry and 2 for the CLEAN card below, so the two
                    // ways into CleanActivity carry different values.
                    i.putExtra("start_from", 3);
                    context.startActivity(i);
                } else if (homeItem.id == 403) {
                    context.startActivity(new Intent(context, HandShankRecommendActivity.class));
                } else if (homeItem.id == 405) {
                    context.startActivity(new Intent(context, UpdateStoneActivity.class));
                } else if (homeItem.id == 407) {
                    context.startActivity(new Intent(context, AboutActivity.class));
                } else if (homeItem.id == 404) {
                    context.startActivity(new Intent(context, HelpActivity.class));
                } else if (homeItem.id == 408) {
                    context.startActivity(new Intent(context, FeedbackActivity.class));
                } else if (homeItem.id == 409) {
                    context.startActivity(new Intent(context, BeRelatedToSetActivity.class));
                }else if (homeItem.id == 7) {
                    i = new Intent(context, GameBoxTopicActivity.class);
                    i.putExtra("DETAIL_ID_EXTRA", homeItem.gameId);
                    context.startActivity(i);
                }
                break;
            case PERSIONCOMMON:
                i = new Intent(context, UserGameActivity.class);
                i.putExtra("MYGAME_INDEX_EXTRA", myGameInstalledTab);
                context.startActivity(i);
                break;
            case CLEAN:
                // The flag is set before the activity starts, so a second tap while it is true
                // starts nothing. This method never clears it again.
                if (!GameApplication.cleanStarted) {
                    GameApplication.cleanStarted = true;
                    i = new Intent(context, CleanActivity.class);
                    i.putExtra("start_from", 2);
                    context.startActivity(i);
                }
                break;
            case DOWNLOAD:
                i = new Intent(context, UserGameActivity.class);
                i.putExtra("MYGAME_INDEX_EXTRA", myGameDownloadingTab);
                context.startActivity(i);
                break;
            case CATEGORY:
                i = new Intent(context, ListActivity.class);
                // The list is keyed by homeItem.id, not gameId, and the card title is passed along
                // as the list name.
                i.putExtra("LIST_ID_EXTRA", homeItem.id);
                i.putExtra("LIST_NAME_EXTRA", homeItem.title);
                context.startActivity(i);
                break;
            case SPECIAL:
                i = new Intent(context, GameBoxTopicActivity.class);
                i.putExtra("DETAIL_ID_EXTRA", homeItem.gameId);
                context.startActivity(i);
                break;
            case BACKIMAGE:
                // The returned instance is discarded; this case and MYGAME call it before their static
                // DetailDataStore queries.
                DetailDataStore.getInstance(context);
                // Launch lookup goes in three steps: an installed record for the game id, then a
                // package name known to GameApplication, then the detail page. For example, gameId
                // 12 with no installed row but a known package launches that package; with
                // neither, ChannelDetailActivity opens with DETAIL_ID_EXTRA 12.
                InstalledGameInfo installedGameInfo = DetailDataStore.queryInstalled("id", String.valueOf(homeItem.gameId));
                String packName = GameApplication.getPackageNameById(homeItem.gameId);
                if (installedGameInfo != null) {
                    // The ServiceLauncher object is built only for what its constructor does and
                    // is not kept. Every launch branch in this method builds it with the same
                    // arguments before starting the game.
                    new ServiceLauncher
                            (context, TopFloatService.class, 4, "石头游戏正在进行游戏加速", null,
                                    null,
                                    "", null);
                    // getLaunchIntentForPackage returns null when the package is gone or has no
                    // launchable activity; then nothing is started.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(installedGameInfo.packageName);
                    if (intent != null)
                        context.startActivity(intent);
                    // Two reports follow each launch: a StatisticsUtils "startgame" event, and an
                    // EventReporter report built from the same pairs, followed by a separate
                    // report of the default params. Here start_from is "1"; the MYGAME branches
                    // send "4".
                    StatisticsUtils.reportEvent(context, "startgame", "gid", String.valueOf(homeItem.gameId), "gname", homeItem.title,
                            "start_from", "1", "start_app", "com.raltaria.shitougame", "start_app_name", "石头游戏");
                    String params = AppUtils.buildParams("4", "gid", String.valueOf(homeItem.gameId), "gname",
                            homeItem.title, "start_from", "1", "start_app", "com.raltaria.shitougame",
                            "start_app_name", "石头游戏");
                    EventReporter.getInstance(context).report(params);
                    EventReporter.getInstance(context).report(AppUtils.getDefaultParams());
                } else if (packName != null) {
                    new ServiceLauncher
                            (context, TopFloatService.class, 4, "石头游戏正在进行游戏加速", null,
                                    null,
                                    "", null);
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
                    if (intent != null)
                        context.startActivity(intent);
                    StatisticsUtils.reportEvent(context, "startgame", "gid", String.valueOf(homeItem.gameId), "gname", homeItem.title,
                            "start_from", "1", "start_app", "com.raltaria.shitougame", "start_app_name", "石头游戏");
                    String params = AppUtils.buildParams("4", "gid", String.valueOf(homeItem.gameId), "gname",
                            homeItem.title, "start_from", "1", "start_app", "com.raltaria.shitougame",
                            "start_app_name", "石头游戏");
                    EventReporter.getInstance(context).report(params);
                    EventReporter.getInstance(context).report(AppUtils.getDefaultParams());
                } else {
                    // Reached when the game can't be launched either way, so the card falls back
                    // to the game's detail page.
                    i = new Intent(context, ChannelDetailActivity.class);
                    i.putExtra("DETAIL_ID_EXTRA", homeItem.gameId);
                    context.startActivity(i);
                }
                break;
            case MYGAME:
                DetailDataStore.getInstance(context);
                // Decision order for MYGAME: an installed record launches the game; otherwise a
                // finished download is checked and installed; otherwise a card with an icon
                // launches homeItem.packageName; otherwise the item is treated as an active
                // download and its status is stepped.
                InstalledGameInfo installedInfo = DetailDataStore.queryInstalled("id", String.valueOf(homeItem.gameId));
                if (installedInfo != null) {
                    new ServiceLauncher
                            (context, TopFloatService.class, 4, "石头游戏正在进行游戏加速", null,
                                    null,
                                    "", null);
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(installedInfo.packageName);
                    if (intent != null)
                        context.startActivity(intent);
                    StatisticsUtils.reportEvent(context, "startgame", "gid", String.valueOf(homeItem.gameId), "gname", homeItem.title,
                            "start_from", "4", "start_app", "com.raltaria.shitougame", "start_app_name", "石头游戏");
                    String params = AppUtils.buildParams("4", "gid", String.valueOf(homeItem.gameId), "gname",
                            homeItem.title, "start_from", "4", "start_app", "com.raltaria.shitougame",
                            "start_app_name", "石头游戏");
                    EventReporter.getInstance(context).report(params);
                    EventReporter.getInstance(context).report(AppUtils.getDefaultParams());
                } else {
                    boolean downloaded = DetailDataStore.isDownloaded("id", String.valueOf(homeItem.gameId));
                    if (downloaded) {
                        DownloadGameInfo downloadGameInfo = DetailDataStore.queryDownload("id", String.valueOf(homeItem.gameId));
                        String downloadDir = AppUtils.getInstance(context).getDownloadDir();
                        // The suffix is the last four characters of the URL, for example ".apk" or
                        // ".zip". The local path is downloadDir, the id and that suffix joined
                        // with no separator, so id 12 gives downloadDir + "12.apk". A URL shorter
                        // than four characters throws here.
                        String suffix = downloadGameInfo.downloadUrl.substring(downloadGameInfo.downloadUrl.length() - 4, downloadGameInfo.downloadUrl.length());
                        String filePath = downloadDir + String.valueOf(downloadGameInfo.id) + suffix;
                        File downFile = new File(filePath);
                        // A missing file and a file whose byte length differs from the stored size
                        // get the same recovery: a dialog, removal of the record, a fresh
                        // download, and a return before any pending-install state is written.
                        if (!downFile.exists()) {
                            AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                    context.getString(R.string.detail_install_error_message));
                            DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                            startDownload(context, downloadGameInfo);
                            return;
                        } else if (downFile.length() != downloadGameInfo.size) {
                            AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                    context.getString(R.string.detail_install_error_message));
                            DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                            startDownload(context, downloadGameInfo);
                            return;
                        }
                        PackageManager pm = context.getPackageManager();
                        // Copies the download record into an installed record. The package name is
                        // filled in only after the archive has been parsed, and the record becomes
                        // visible to GameApplication only after the installer has been started.
                        InstalledGameInfo installInfo = new InstalledGameInfo();
                        installInfo.gameId = downloadGameInfo.id;
                        installInfo.name = downloadGameInfo.name;
                        installInfo.downloadUrl = downloadGameInfo.downloadUrl;
                        installInfo.poster = downloadGameInfo.poster;
                        installInfo.grade = downloadGameInfo.grade;
                        installInfo.version = downloadGameInfo.version;
                        installInfo.size = downloadGameInfo.size;
                        installInfo.downloadTimes = downloadGameInfo.downloadTimes;
                        installInfo.gameType = downloadGameInfo.gameType;
                        installInfo.describe = downloadGameInfo.describe;
                        installInfo.iconPath = downloadGameInfo.iconPath;

                        // Two on-disk layouts are handled. An apk URL gives the single file
                        // <dir><id>.apk. Any other URL gives a directory <dir><id> that holds an
                        // apk file plus one data entry.
                        if (isApkFile(downloadGameInfo)) {
                            String apkFilePath = downloadDir + String.valueOf(downloadGameInfo.id) + ".apk";
                            // getPackageArchiveInfo returns null when the file can't be parsed as
                            // a package. That leads to the same dialog, removal and re-download as
                            // a bad size.
                            PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
                            if (info == null) {
                                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                        context.getString(R.string.detail_install_error_message));
                                // The record is removed only if it is still marked as downloaded,
                                // so removeGame isn't called for a record that is already gone.
                                if (DetailDataStore.isDownloaded("id", String.valueOf(downloadGameInfo.id))) {
                                    DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                                }
                                startDownload(context, downloadGameInfo);
                                return;
                            }
                            File apkfile = new File(downloadDir + String.valueOf(downloadGameInfo.id) + ".apk");
                            if (!apkfile.exists()) {
                                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                        context.getString(R.string.detail_install_error_message));
                                if (DetailDataStore.isDownloaded("id", String.valueOf(downloadGameInfo.id))) {
                                    DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                                }
                                startDownload(context, downloadGameInfo);
                                return;
                            }
                            i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                                    "application/vnd.android.package-archive");
                            // The package name comes from the parsed archive rather than from the
                            // card. The statement after it casts context to Activity and starts
                            // the installer with request code 0, so this path needs an Activity
                            // context.
                            installInfo.packageName = info.applicationInfo.packageName;
                            ((Activity) context).startActivityForResult(i, 0);
                            Log.i("zhangsanspeed", "startActivityForResult");
                        } else {
                            //expect exactly two entries here: the apk file and its data directory
                            String pathName = downloadDir + String.valueOf(downloadGameInfo.id);
                            File dir = new File(pathName);
                            // listFiles returns null when the path isn't a readable directory.
                            // Null, or any entry count other than two, triggers the same recovery
                            // as a bad apk.
                            File[] entries = dir.listFiles();
                            if (entries == null || entries.length != 2) {
                                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                        context.getString(R.string.detail_install_error_message));
                                if (DetailDataStore.isDownloaded("id", String.valueOf(downloadGameInfo.id))) {
                                    DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                                }
                                startDownload(context, downloadGameInfo);
                                return;
                            }
                            File apk = null;
                            File data = null;
                            if (entries.length == 2) {
                                // listFiles gives no ordering guarantee, so the apk is picked as
                                // whichever entry is a plain file and the other entry is taken as
                                // data. If both entries are files, entries[0] becomes the apk and entries[1]
                                // the data.
                                if (entries[0].isFile()) {
                                    apk = entries[0];
                                    data = entries[1];
                                } else {
                                    apk = entries[1];
                                    data = entries[0];
                                }
                            }
                            // The chosen entry must parse as a package. A directory picked as the
                            // apk, which can happen when neither entry is a file, gives null here
                            // and leads to re-download.
                            PackageInfo info = pm.getPackageArchiveInfo(apk.toString(), PackageManager.GET_ACTIVITIES);
                            if (info == null) {
                                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                        context.getString(R.string.detail_install_error_message));
                                if (DetailDataStore.isDownloaded("id", String.valueOf(downloadGameInfo.id))) {
                                    DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                                }
                                startDownload(context, downloadGameInfo);
                                return;
                            }
                            if (!apk.exists()) {
                                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                                        context.getString(R.string.detail_install_error_message));
                                if (DetailDataStore.isDownloaded("id", String.valueOf(downloadGameInfo.id))) {
                                    DetailDataStore.getInstance(context).removeGame(downloadGameInfo.id);
                                }
                                startDownload(context, downloadGameInfo);
                                return;
                            }
                            // Unlike the single-apk path, this one uses plain startActivity, so no
                            // result comes back to the caller.
                            installInfo.packageName = info.applicationInfo.packageName;
                            i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.parse("file://" + apk.toString()),
                                    "application/vnd.android.package-archive");
                            context.startActivity(i);
                            // AppDataCopyService gets the download record's fields together with
                            // the data entry's path and the external storage root as the result
                            // path. author is sent as a single space, and md5result isn't sent.
                            Intent serIntent = new Intent(context, AppDataCopyService.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", downloadGameInfo.id);
                            bundle.putString("gname", downloadGameInfo.name);
                            bundle.putString("downloadurl", downloadGameInfo.downloadUrl);
                            bundle.putString("poster", downloadGameInfo.poster);
                            bundle.putDouble("grade", downloadGameInfo.grade);
                            bundle.putString("version", downloadGameInfo.version);
                            bundle.putLong("size", downloadGameInfo.size);
                            bundle.putString("author", " ");
                            bundle.putLong("downloadtimes", downloadGameInfo.downloadTimes);
                            bundle.putInt("gametype", downloadGameInfo.gameType);
                            bundle.putString("describe", downloadGameInfo.describe);
                            bundle.putString("postersmall", downloadGameInfo.iconPath);
                            bundle.putString("datapath", data.toString());
                            bundle.putString("resultpath", Environment.getExternalStorageDirectory().toString());
                            serIntent.putExtras(bundle);
                            context.startService(serIntent);
                        }

                        // Both install paths end here; every failed check returned earlier. The
                        // info is stored before the flag is raised, so a reader that sees the flag
                        // also finds the info.
                        GameApplication.pendingInstallInfo = installInfo;
                        GameApplication.hasPendingInstall = true;
                    } else if (homeItem.iconDrawable != null) {
                        if (homeItem.packageName != null) {
                            new ServiceLauncher
                                    (context, TopFloatService.class, 4, "石头游戏正在进行游戏加速", null,
                                            null,
                                            "", null);
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(homeItem.packageName);
                            if (intent != null)
                                context.startActivity(intent);
                            StatisticsUtils.reportEvent(context, "startgame", "gid", String.valueOf(homeItem.gameId), "gname", homeItem.title,
                                    "start_from", "4", "start_app", "com.raltaria.shitougame", "start_app_name", "石头游戏");
                            String params = AppUtils.buildParams("4", "gid", String.valueOf(homeItem.gameId), "gname",
                                    homeItem.title, "start_from", "4", "start_app", "com.raltaria.shitougame",
                                    "start_app_name", "石头游戏");
                            EventReporter.getInstance(context).report(params);
                            EventReporter.getInstance(context).report(AppUtils.getDefaultParams());
                        }
                    } else {
                        // indexOfDownload returns -1 when the game isn't in
                        // GameApplication.downloadItems; then nothing runs, including the event
                        // post. Otherwise the item's status decides the step: 1 becomes 2 with a
                        // broadcast, 2 becomes 3 with a service start, 4 and 5 start the service
                        // unchanged, 9 becomes 4 with a broadcast, and 7 only broadcasts.
                        int index = GameApplication.indexOfDownload(homeItem.gameId);
                        if (index != -1) {
                            if (GameApplication.downloadItems.get(index).status == 1) {
                                GameApplication.downloadItems.get(index).status = 2;
                                Intent pauseIntent = new Intent();
                                // The broadcast carries only the action string and no extras. The
                                // status in the shared list has already been changed before it is
                                // sent.
                                pauseIntent.setAction("com.raltaria.shitougame.action.appdownloadservice");
                                context.sendBroadcast(pauseIntent);
                            } else if (GameApplication.downloadItems.get(index).status == 2) {
                                // The bundle keys match those in startDownload, but the values
                                // come from the in-memory download item, including its author and
                                // md5Result.
                                Intent serviceIntent = new Intent(context, AppDownloadService.class);
                                Bundle b = new Bundle();
                                b.putInt("id", GameApplication.downloadItems.get(index).gameId);
                                b.putString("gname", GameApplication.downloadItems.get(index).name);
                                b.putString("downloadurl", GameApplication.downloadItems.get(index).downloadUrl);
                                b.putString("poster", GameApplication.downloadItems.get(index).poster);
                                b.putDouble("grade", GameApplication.downloadItems.get(index).grade);
                                b.putString("version", GameApplication.downloadItems.get(index).version);
                                b.putLong("size", GameApplication.downloadItems.get(index).size);
                                b.putString("author", GameApplication.downloadItems.get(index).author);
                                b.putLong("downloadtimes", GameApplication.downloadItems.get(index).downloadTimes);
                                b.putInt("gametype", GameApplication.downloadItems.get(index).gameType);
                                b.putString("describe", GameApplication.downloadItems.get(index).describe);
                                b.putString("postersmall", GameApplication.downloadItems.get(index).iconPath);
                                b.putString("md5result", GameApplication.downloadItems.get(index).md5Result);
                                serviceIntent.putExtras(b);
                                // The status is set to 3 before startService, so a second tap
                                // takes no branch, because 3 has no case here.
                                GameApplication.downloadItems.get(index).status = 3;
                                context.startService(serviceIntent);
                            } else if (GameApplication.downloadItems.get(index).status == 4) {
                                Intent serviceIntent = new Intent(context, AppDownloadService.class);
                                Bundle b = new Bundle();
                                b.putInt("id", GameApplication.downloadItems.get(index).gameId);
                                b.putString("gname", GameApplication.downloadItems.get(index).name);
                                b.putString("downloadurl", GameApplication.downloadItems.get(index).downloadUrl);
                                b.putString("poster", GameApplication.downloadItems.get(index).poster);
                                b.putDouble("grade", GameApplication.downloadItems.get(index).grade);
                                b.putString("version", GameApplication.downloadItems.get(index).version);
                                b.putLong("size", GameApplication.downloadItems.get(index).size);
                                b.putString("author", GameApplication.downloadItems.get(index).author);
                                b.putLong("downloadtimes", GameApplication.downloadItems.get(index).downloadTimes);
                                b.putInt("gametype", GameApplication.downloadItems.get(index).gameType);
                                b.putString("describe", GameApplication.downloadItems.get(index).describe);
                                b.putString("postersmall", GameApplication.downloadItems.get(index).iconPath);
                                b.putString("md5result", GameApplication.downloadItems.get(index).md5Result);
                                serviceIntent.putExtras(b);
                                // For status 4 the service is started, but the status is left as
                                // it is in this method.
                                context.startService(serviceIntent);
                            } else if (GameApplication.downloadItems.get(index).status == 9) {
                                // Status 9 moves to 4, the value whose branch starts the service,
                                // and then sends the same broadcast as the status 1 branch.
                                GameApplication.downloadItems.get(index).status = 4;
                                Intent pauseIntent = new Intent();
                                pauseIntent.setAction("com.raltaria.shitougame.action.appdownloadservice");
                                context.sendBroadcast(pauseIntent);
                            } else if (GameApplication.downloadItems.get(index).status == 7) {
                                Intent pauseIntent = new Intent();
                                pauseIntent.setAction("com.raltaria.shitougame.action.appdownloadservice");
                                context.sendBroadcast(pauseIntent);
                            } else if (GameApplication.downloadItems.get(index).status == 5) {
                                // Status 5 starts the service with the same extras as statuses 2
                                // and 4 and leaves the status unchanged.
                                Intent serviceIntent = new Intent(context, AppDownloadService.class);
                                Bundle b = new Bundle();
                                b.putInt("id", GameApplication.downloadItems.get(index).gameId);
                                b.putString("gname", GameApplication.downloadItems.get(index).name);
                                b.putString("downloadurl", GameApplication.downloadItems.get(index).downloadUrl);
                                b.putString("poster", GameApplication.downloadItems.get(index).poster);
                                b.putDouble("grade", GameApplication.downloadItems.get(index).grade);
                                b.putString("version", GameApplication.downloadItems.get(index).version);
                                b.putLong("size", GameApplication.downloadItems.get(index).size);
                                b.putString("author", GameApplication.downloadItems.get(index).author);
                                b.putLong("downloadtimes", GameApplication.downloadItems.get(index).downloadTimes);
                                b.putInt("gametype", GameApplication.downloadItems.get(index).gameType);
                                b.putString("describe", GameApplication.downloadItems.get(index).describe);
                                b.putString("postersmall", GameApplication.downloadItems.get(index).iconPath);
                                b.putString("md5result", GameApplication.downloadItems.get(index).md5Result);
                                serviceIntent.putExtras(b);
                                context.startService(serviceIntent);
                            }
                            // Posted for every item found in the list, including statuses with no
                            // matching branch, so listeners hear about each tap on a download
                            // card.
                            EventDispatcher.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
                        }
                    }
                }
                break;
            default:
                break;

        }
    }


    /**
     * Compares the lowercased last four characters of the URL with ".apk", so "a.Apk" and "a.APK"
     * both match. The URL must be non-null and at least four characters long.
     */
    private static boolean isApkFile(DownloadGameInfo downloadGameInfo) {
        return downloadGameInfo.downloadUrl
                .substring(downloadGameInfo.downloadUrl.length() - 4,
                        downloadGameInfo.downloadUrl.length())
                .toLowerCase().equals(".apk");
    }


    /**
     * Called right after removeGame, so if the space check fails the record stays removed and no
     * download starts. The space needed is the game size for an apk and three times the size
     * otherwise. For example, with 100 MB free a 40 MB apk passes, while a 40 MB non-apk download
     * needs 120 MB and shows the dialog.
     */
    private static void startDownload(Context context, DownloadGameInfo downloadGameInfo) {
        String dir = AppUtils.getInstance(context).getDownloadDir();
        long availableSpace = MountsManager.getAvailableSpace(dir);
        long gameSize = downloadGameInfo.size;

        //验证空间够不够下载(非apk安装包需要三倍空间；如果是apk，只要1倍空间)
        if (isApkFile(downloadGameInfo)) {
            if (gameSize > availableSpace) {
                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                        context.getString(R.string.space_not_enough));
                return;
            }
        } else {
            if(gameSize * 3 > availableSpace) {
                AppUtils.showDialog(context, context.getString(R.string.download_notice),
                        context.getString(R.string.space_not_enough));
                return;
            }
        }

        // The extras use the same keys as the resume paths in handleClick, taken here from the
        // stored download record, including author and md5Result.
        Intent serviceIntent = new Intent(context, AppDownloadService.class);
        Bundle b = new Bundle();
        b.putInt("id", downloadGameInfo.id);
        b.putString("gname", downloadGameInfo.name);
        b.putString("downloadurl", downloadGameInfo.downloadUrl);
        b.putString("poster", downloadGameInfo.poster);
        b.putDouble("grade", downloadGameInfo.grade);
        b.putString("version", downloadGameInfo.version);
        b.putLong("size", downloadGameInfo.size);
        b.putString("author", downloadGameInfo.author);
        b.putLong("downloadtimes", downloadGameInfo.downloadTimes);
        b.putInt("gametype", downloadGameInfo.gameType);
        b.putString("describe", downloadGameInfo.describe);
        b.putString("postersmall", downloadGameInfo.iconPath);
        b.putString("md5result", downloadGameInfo.md5Result);
        serviceIntent.putExtras(b);
        context.startService(serviceIntent);
    }
}
