/*
 * Plain public-field record for one queued download; nothing here enforces the status codes or
 * bounds progress. Unlike DownloadGameInfo, progress and status both start at 0 here, which reads
 * as the waiting status.
 */
package com.raltaria.common.data.download.model;

/**
 * 下载队列中的一项（GameApplication.downloadItems）<br>
 * status：0 等待，1 下载中，2 暂停，3/4 排队，5 失败，9 暂停（排队中暂停）
 */
public class DownloadItemInfo {
    public int gameId;
    public int versionCode;
    public int gameType;
    public int progress;
    public int status;
    public int sourceType;
    public String name;
    public String packageName;
    public String downloadUrl;
    /** 小图地址（下载参数postersmall） */
    public String iconPath;
    /** 大图地址（下载参数poster） */
    public String poster;
    public String version;
    public String author;
    public String describe;
    public String md5Result;
    /** 下载文件的路径 */
    public String localPath;
    /** 安装包的路径 */
    public String apkPath;
    public double grade;
    public long size;
    public long downloadTimes;
}
