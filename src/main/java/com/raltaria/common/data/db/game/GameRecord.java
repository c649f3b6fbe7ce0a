/*
 * Plain public-field holder with no behaviour; fields start at 0 or null, so sourceType begins at
 * 0, which is neither of its documented values.
 */
package com.raltaria.common.data.db.game;

/**
 * 游戏管理列表中的一项（下载中、已下载、已安装和第三方游戏）
 */
public class GameRecord {
    public int gameId;
    public int versionCode;
    public int category;
    public int progress;
    public int status;
    /** -1 已下载记录，1 游戏库中的第三方游戏 */
    public int sourceType;
    public int rank;
    public String name;
    public String iconPath;
    public String poster;
    public String version;
    public String downloadUrl;
    public String packageName;
    public String description;
    public String localPath;
    public String apkPath;
    public String extra;
    public String tag;
    public long size;
    public long installTime;
}
