/*
 * Plain holder for a version check result: version code and name, update type, change log and
 * package URL, filled by StatsUploader from the stats reply. Values are stored as given, without
 * checks. An unset updateType reads 0, which the class comment defines as a forced update.
 */
package com.raltaria.common.data.update;

/**
 * 版本检查的结果：updateType 0 为强制更新
 */
public class UpdateInfo {
    private int versionCode;
    private String versionName;
    private int updateType;
    private String updateLog;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /** 安装包地址 */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
