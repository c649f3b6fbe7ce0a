package com.raltaria.common.data;

/**
 * 异步请求的结果回调，在主线程中调用
 */
public abstract class StatusCallback {

    /** 请求失败、结果为空或解析出错 */
    public abstract void onFailure();

    /** 请求成功，obj为解析后的结果 */
    public abstract void onSuccess(Object obj);
}
