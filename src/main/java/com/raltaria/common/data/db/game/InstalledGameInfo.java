/*
 * Plain record matching GameInstalledFactory's columns plus status, which has no column and so
 * stays -1 on records read from the table.
 */
package com.raltaria.common.data.db.game;

/**
 * 通过本应用安装的游戏的记录
 */
public class InstalledGameInfo {
    public int gameId;
    public int versionCode;
    public int gameType;
    public int status = -1;
    public String name;
    public String packageName;
    public String downloadUrl;
    public String iconPath;
    public String poster;
    public String version;
    public String describe;
    public String localPath;
    public String apkPath;
    public double grade;
    public long size;
    public long downloadTimes;
}
