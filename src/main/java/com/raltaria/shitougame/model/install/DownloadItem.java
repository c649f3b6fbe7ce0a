package com.raltaria.shitougame.model.install;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.user.UserDownloadItemView;

public final class DownloadItem extends GameActionHandler {

    private UserDownloadItemView mView;

	@Override
	public View createView(Context context) {
		// The view is inflated once and reused. setFocused and getDrawChildren need createView to have
		// been called first.
		if (mView == null) {
			mView = (UserDownloadItemView) LayoutInflater.from(context).inflate(R.layout.user_page_download_item_image, null);
            mView.initView(this);
            
		}
		return mView;
	}

	@Override
	public void setFocused(boolean hasFocus) {
		mView.onOwnerFocusChange(hasFocus);

	}

	@Override
	public View[] getDrawChildren() {
		return mView.getDrawChildren();
	}
	
}
