/*
 * Callback for AsyncImageView load failures, given the image address, the view and the failure
 * type.
 */
package com.raltaria.common.data.view;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 图片加载失败的监听
 */
public interface ImageFailedListener {
    void onLoadFailed(String imageUri, View view, FailReason.FailType failReason);
}
