/*
 * Plain record for a downloaded game, matching GameDownloadFactory's columns except progress and
 * status, which that table does not store.
 */
package com.raltaria.common.data.db.game;

/**
 * 已下载游戏的记录
 */
public class DownloadGameInfo {
    public int id;
    public int versionCode;
    public int gameType;
    /**
     * Not stored, so records read back keep this default of 100.
     */
    public int progress = 100;
    /** 下载完成的记录没有下载状态 */
    public int status = -1;
    public String name;
    public String downloadUrl;
    public String iconPath;
    public String poster;
    public String version;
    public String author;
    public String describe;
    public String md5Result;
    public String localPath;
    public String apkPath;
    public double grade;
    public long size;
    public long downloadTimes;
}
