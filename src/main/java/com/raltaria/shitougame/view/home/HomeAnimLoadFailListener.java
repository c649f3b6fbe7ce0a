/*
 * Failure counterpart of HomeAnimLoadCompleteListener: a failed image still ORs its bit into
 * HomeAnimView.mViewLoadedFlag, so mAnimData is marked loaded once the mask equals 0x07, whether
 * each image loaded or failed.
 */
package com.raltaria.shitougame.view.home;

import android.view.View;

import com.raltaria.common.data.view.ImageFailedListener;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

final class HomeAnimLoadFailListener implements
		ImageFailedListener {
	private int loadedFlag;
final	HomeAnimView	animView;
	
	public HomeAnimLoadFailListener(HomeAnimView animView,int loadedFlag){
	     this.animView = animView;
	     this.loadedFlag = loadedFlag;
	 }
	@Override
	public final void onLoadFailed(String imageUri, View view, FailType failReason) {
		animView.mViewLoadedFlag |= loadedFlag;
		if(animView.mViewLoadedFlag == 0x07)
			animView.mAnimData.loaded = true;
	}

}
