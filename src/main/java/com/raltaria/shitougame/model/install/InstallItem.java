/*
 * Grid item for an installed game. It inflates one UserInstallItemView and reuses it, and passes
 * focus changes and drawable children through to that view. On click it launches the game through
 * the package manager's launch intent for item.packageName.
 */
package com.raltaria.shitougame.model.install;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.user.UserInstallItemView;

public final class InstallItem extends GameActionHandler {

    private UserInstallItemView mView;
	
	@Override
	public View createView(Context context) {
		// The view is inflated once and reused. setFocused and getDrawChildren need createView to have
		// been called first.
		if (mView == null) {
			mView = (UserInstallItemView) LayoutInflater.from(context).inflate(R.layout.user_page_item_image, null);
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

	@Override
	public void handleClick(Context context) {
		// getLaunchIntentForPackage returns null when the package has no launchable activity, so
		// the click then does nothing.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
		if (intent != null)
			context.startActivity(intent);
	}

}
