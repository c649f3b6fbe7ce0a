/*
 * Shows one installable item as an image tile with a title layer that appears only while its owner
 * has focus. initView fills it from an InstallItem once onFinishInflate has found the image and
 * layer views. The image load callbacks then record on that item whether its picture loaded.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.common.data.view.ImageFailedListener;
import com.raltaria.common.data.view.ImageLoadedListener;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.install.GameActionHandler;
import com.raltaria.shitougame.model.install.InstallItem;
import com.raltaria.shitougame.view.FloatLayerView;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

public class UserInstallItemView extends RelativeLayout implements ImageLoadedListener, ImageFailedListener{

    private AsyncImageView mBackImageView;
    private FloatLayerView mFloatLayer;
    private InstallItem mImageData;
    private String mTitle;

    public UserInstallItemView(Context context) {
        this(context, null, 0);
    }

    public UserInstallItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInstallItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
    }
    
    /**
     * Returns the item passed to initView, or null before that call.
     */
    public GameActionHandler getUserItemData() {
        return mImageData;
    }

    public View[] getDrawChildren() {
        return new View[] {mBackImageView};
    }
    
    public  void initView(InstallItem data)
    {
    	if (!data.showPadding)
    	{
    		setPadding(0, 0, 0, 0);
    	}

    	mImageData = data;
        if(mImageData.item.icon!=null){
        	mBackImageView.setImageDrawable(data.item.icon);
        }
        if ((mImageData.item.imageUrl != null) && mImageData.item.imageUrl.startsWith("http://")){
        	mBackImageView.setImageUrl(data.item.imageUrl);                                                     
        }
        
        mTitle=mImageData.item.title;
        if (!TextUtils.isEmpty(mTitle)) {
            mFloatLayer.initView(mTitle, mImageData.item.subtitle);
        }
    }
    
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackImageView = (AsyncImageView) findViewById(R.id.user_install_img);
        mFloatLayer=(FloatLayerView)findViewById(R.id.tv_floatlayer);   
        // Stays hidden until onOwnerFocusChange reports focus and the item has a title.
        mFloatLayer.setVisibility(View.GONE);
        
    	mBackImageView.setImageLoadedListener(this);
    	mBackImageView.setImageFailedListener(this);
    }
    
	/**
	 * The image loads, and so these callbacks, start only from setImageUrl in initView, after
	 * mImageData is set.
	 */
	@Override
	public void onLoadFailed(String imageUri, View view, FailType failReson) {		
		mImageData.loaded = false;
	}
	
	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
		mImageData.loaded = true;	   
	}	
	
    /**
     * Without a title the layer stays hidden even with focus, and the marquee runs only while the
     * layer is visible.
     */
    public void onOwnerFocusChange(boolean hasFoucs) {
        if (hasFoucs && !TextUtils.isEmpty(mTitle)) {
        	mFloatLayer.setVisibility(View.VISIBLE);
        	mFloatLayer.startMarquee();
        } else {
        	mFloatLayer.setVisibility(View.GONE);
        	mFloatLayer.stopMarquee();
        }
    }     

}
