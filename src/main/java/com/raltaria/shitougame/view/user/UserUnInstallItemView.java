/*
 * Tile view for an uninstall entry. After inflation it binds an AsyncImageView and a
 * FloatLayerView. initView fills them from an UninstallActionHandler, and the image callbacks
 * record the load result in the handler's loaded flag. The float layer with title and subtitle is
 * shown and marquees only while the owner has focus and a title exists.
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
import com.raltaria.shitougame.model.install.UninstallActionHandler;
import com.raltaria.shitougame.view.FloatLayerView;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class UserUnInstallItemView extends RelativeLayout implements ImageLoadedListener, ImageFailedListener {
    private FloatLayerView mFloatLayer;
    private AsyncImageView mBackImageView;
    private UninstallActionHandler mImageData;
    private String mTitle;

    public UserUnInstallItemView(Context context) {
        this(context, null, 0);
    }

    public UserUnInstallItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserUnInstallItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Runs after inflation. XML padding is removed only when showPadding is false.
     */
    public void initView(UninstallActionHandler mImageData) {
    	// With showPadding true, the padding from the layout XML is kept.
    	if(mImageData.showPadding==false){
    		this.setPadding(0, 0, 0, 0);
    	}
    	// Set before setImageUrl so the load callbacks have a handler to write loaded to.
    	this.mImageData=mImageData;
    	mBackImageView.setImageUrl(mImageData.item.imageUrl);
    	this.mTitle=mImageData.item.title;
        //add float layer init
        if(!TextUtils.isEmpty(mTitle)){
            // The float layer is set up only for a non-empty title. onOwnerFocusChange uses the
            // same check, so a tile without a title never shows it.
            mFloatLayer.initView(mTitle,mImageData.item.subtitle);
        	}
    }
    /**
     * Only the background image is reported as a draw child; the float layer is left out.
     */
    public View[] getDrawChildren() {
        return new View[] { this.mBackImageView };
    }
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView uses both views, so it must run after this method has set them.
        mBackImageView=((AsyncImageView) findViewById(R.id.user_uninstall_img));
        mFloatLayer=((FloatLayerView) findViewById(R.id.tv_floatlayer));
        // The layer stays hidden until the owner gains focus.
        mFloatLayer.setVisibility(View.GONE);
        mBackImageView.setImageLoadedListener(this);
        mBackImageView.setImageFailedListener(this);
    }
    @Override
    public void onLoadComplete(String url, View view, Bitmap bitmap) {
        // A later failed load sets the flag back to false, so loaded always reflects the most
        // recent result.
        this.mImageData.loaded = true;
    }

    @Override
    public void onLoadFailed(String url, View view, FailReason.FailType failReason) {
        this.mImageData.loaded = false;
    }
    /**
     * Losing focus, or having an empty title, always hides the layer and stops its marquee.
     */
    public void onOwnerFocusChange(boolean hasFocus) {
        if (hasFocus&&!TextUtils.isEmpty(mTitle)) {
        	mFloatLayer.setVisibility(View.VISIBLE);
        	mFloatLayer.startMarquee();
        }
        else{
            mFloatLayer.setVisibility(View.GONE);
            mFloatLayer.stopMarquee();
        }
    }
}
