/*
 * Serializable data object for an app from the game library, adding game id, name, category,
 * version details, install time, APK path and an extra string to what BaseAppInfo holds. The
 * getters and setters only read and write these private fields; InstalledLocalGamesFactory copies
 * them into and out of its table.
 */
package com.raltaria.common.data.db.blackList;

import com.raltaria.common.data.query.BaseAppInfo;

import java.io.Serializable;

/**
 * 游戏库中的游戏（应用检测结果status为2），以及本机已安装的这类游戏
 */
public class BlackListEntry extends BaseAppInfo implements Serializable {
    private int gameId;
    private String gameName;
    private int category;
    private String version;
    private int versionCode;
    /**
     * InstalledLocalGamesFactory reads this with getLong, so the full long value is kept.
     */
    private long installTime;
    private String apkPath;
    /**
     * The local_games table has no column for this, so it is empty on entries read back by
     * InstalledLocalGamesFactory.
     */
    private String extra;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
