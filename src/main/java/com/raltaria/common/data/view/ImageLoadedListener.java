/*
 * Callback that AsyncImageView invokes with the address, view and bitmap once a load succeeds.
 */
package com.raltaria.common.data.view;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载完成的监听
 */
public interface ImageLoadedListener {
    void onLoadComplete(String imageUri, View view, Bitmap loadedImage);
}
