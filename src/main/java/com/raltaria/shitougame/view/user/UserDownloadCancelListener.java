/*
 * Cancel handler for the delete-download dialog opened by UserPageScrollView; cancelling changes
 * nothing and leaves the download list as it is.
 */
package com.raltaria.shitougame.view.user;

import com.raltaria.shitougame.view.dialog.DialogCancelListener;

final class UserDownloadCancelListener implements DialogCancelListener {
	final UserPageScrollView scrollView;

	UserDownloadCancelListener(UserPageScrollView view) {
		this.scrollView = view;
	}

	public final void onCancel() {
	}
}
