/*
 * Base result of the app check. It carries only the status, which DataListener sets after building
 * the result and which is 0 when unset.
 */
package com.raltaria.common.data.query;

import java.io.Serializable;

/**
 * 应用检测请求的结果：status 1 影视应用，2 游戏，其它为未知应用
 */
public class QueryResult implements Serializable {
    protected int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
