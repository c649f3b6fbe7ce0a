/*
 * Image-load success callback for a HomeAnimView: it ORs its own bit into the view's shared
 * mViewLoadedFlag, and marks mAnimData loaded once the accumulated mask equals 0x07.
 */
package com.raltaria.shitougame.view.home;

import android.graphics.Bitmap;
import android.view.View;

import com.raltaria.common.data.view.ImageLoadedListener;

final class HomeAnimLoadCompleteListener implements
		ImageLoadedListener {
	private int loadedFlag;
   final	HomeAnimView	animView;
	 public HomeAnimLoadCompleteListener(HomeAnimView animView,int loadedFlag){
	     this.animView = animView;
	     this.loadedFlag = loadedFlag;
	 }

	@Override
	public final void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
		animView.mViewLoadedFlag |= loadedFlag;
		if (animView.mViewLoadedFlag == 0x07)
			animView.mAnimData.loaded = true;
	}

}
