/*
 * Holds the id, package name and label shared by app lookup results, on top of the status
 * inherited from QueryResult. rowId has no accessor here, so only code in this package or a
 * subclass reads it.
 */
package com.raltaria.common.data.query;

import java.io.Serializable;

/**
 * 应用信息的公共字段
 */
public class BaseAppInfo extends QueryResult implements Serializable {
    protected long rowId;
    protected int id;
    protected String packageName;
    protected String appLabel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }
}
