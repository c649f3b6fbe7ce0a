/*
 * Cell view for a game, with a background image, title, state label and progress bar, inflated
 * from a layout whose child ids are looked up in onFinishInflate. initView stores the item and
 * chooses the image. UpdateBackImageView and UpdateDownloadingImageView then derive the state and
 * progress from the download list in GameApplication and from DetailDataStore. Both need initView
 * to have run first.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.model.home.BackImageItem;

/**
 * 背景图格子：背景图、标题、下载/安装状态和下载进度
 */
public class HomeBackImageView extends RelativeLayout {
	private AsyncImageView mImageView;
	private TextView mTitleView;
	private TextView mStateView;
	private ProgressBar mProgressBar;
	private BackImageItem mData;

	public HomeBackImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImageView = (AsyncImageView) findViewById(R.id.home_backimage_img);
		mTitleView = (TextView) findViewById(R.id.home_backimage_title);
		mStateView = (TextView) findViewById(R.id.home_backimage_state);
		mProgressBar = (ProgressBar) findViewById(R.id.home_backimage_progress);
		mTitleView.setTextSize(GameApplication.textSize);
		mStateView.setTextSize(GameApplication.textSize);
	}

	/**
	 * 显示背景图和标题；有包名的游戏（我的游戏）用已安装应用的图标
	 */
	public void initView(BackImageItem data) {
		mData = data;
		// Padding is only cleared here; when showPadding is true, the layout's padding is left as
		// it is.
		if (!data.showPadding) {
			setPadding(0, 0, 0, 0);
		}
		mTitleView.setText(data.homeItem.title);
		if (data.homeItem.packageName != null) {
			try {
				// Writes onto the shared item, so later state checks see the installed app's icon,
				// or null when the package is missing.
				data.homeItem.iconDrawable = getContext().getPackageManager()
						.getApplicationIcon(data.homeItem.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				data.homeItem.iconDrawable = null;
			}
		}
		// A background URL wins. The icon is used only when there is no URL and an icon was found;
		// otherwise setImageUrl gets the URL, which may be null.
		if (data.homeItem.background != null || data.homeItem.iconDrawable == null) {
			mImageView.setImageUrl(data.homeItem.background);
		} else {
			mImageView.setImageDrawable(data.homeItem.iconDrawable);
		}
		UpdateBackImageView();
	}

	public BackImageItem getBackImageData() {
		return mData;
	}

	public View[] getDrawChildren() {
		return new View[] { mImageView };
	}

	public void onOwnerFocusChange(boolean focus) {
		mTitleView.setSelected(focus);
	}

	/**
	 * 刷新状态：下载中、已安装或已下载
	 */
	public void UpdateBackImageView() {
		int gameId = mData.homeItem.gameId;
		DetailDataStore.getInstance(getContext());
		String state = null;
		// Priority is: in the download queue, then installed (by the store or a found icon), then
		// downloaded. Otherwise the label is hidden.
		if (GameApplication.indexOfDownload(gameId) != -1) {
			state = "下载中";
		} else if (DetailDataStore.isInstalled("id", String.valueOf(gameId)) || mData.homeItem.iconDrawable != null) {
			state = "已安装";
		} else if (DetailDataStore.isDownloaded("id", String.valueOf(gameId))) {
			state = "已下载";
		}
		mStateView.setText(state);
		mStateView.setVisibility(state == null ? GONE : VISIBLE);
		UpdateDownloadingImageView();
	}

	/**
	 * 刷新下载进度，不在下载队列中时隐藏
	 */
	public void UpdateDownloadingImageView() {
		// The index is reused to read that entry's progress from GameApplication.downloadItems.
		int index = GameApplication.indexOfDownload(mData.homeItem.gameId);
		if (index == -1) {
			mProgressBar.setVisibility(GONE);
		} else {
			mProgressBar.setVisibility(VISIBLE);
			mProgressBar.setProgress(GameApplication.downloadItems.get(index).progress);
		}
	}
}
