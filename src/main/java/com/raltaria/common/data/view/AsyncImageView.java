/*
 * ImageView that loads its image through the Universal Image Loader singleton and forwards the
 * outcome to optional listeners. The listener fields are read only when a load finishes, so they
 * may be set before or after setImageUrl. A null listener simply drops that callback.
 */
package com.raltaria.common.data.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 异步加载图片的ImageView，支持 http://、file://、assets:// 地址
 */
public class AsyncImageView extends ImageView {
    private ImageLoadedListener loadedListener;
    private ImageFailedListener failedListener;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadedListener(ImageLoadedListener listener) {
        loadedListener = listener;
    }

    public void setImageFailedListener(ImageFailedListener listener) {
        failedListener = listener;
    }

    public void setImageUrl(String url) {
        // ImageLoader.getInstance() must already be configured elsewhere, because the library
        // rejects displayImage before initialisation.
        ImageLoader.getInstance().displayImage(url, this, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedListener != null) {
                    loadedListener.onLoadComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (failedListener != null) {
                    // Only the failure type is passed on; the underlying cause in failReason is
                    // dropped.
                    failedListener.onLoadFailed(imageUri, view, failReason.getType());
                }
            }
        });
    }
}
