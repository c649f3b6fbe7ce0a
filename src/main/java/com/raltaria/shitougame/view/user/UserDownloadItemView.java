/*
 * Binds one DownloadItem to a tile. onFinishInflate looks up the image, title and status layers,
 * then initView loads the image URL, fills the title layer and sets the status layer from the
 * item. The image callbacks write the load result back into the bound item's loaded flag, so the
 * tile and the item share that state. A parent calls onOwnerFocusChange to show or hide the title
 * layer, and UpdateDownloadLayer to push new progress into the status layer.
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
import com.raltaria.shitougame.model.install.DownloadItem;
import com.raltaria.shitougame.model.install.GameActionHandler;
import com.raltaria.shitougame.view.DownloadLayerView;
import com.raltaria.shitougame.view.FloatLayerView;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Tile for a game in the download list. It has an image, a title layer shown only on focus, and a
 * status layer chosen by downloadStatus.
 */
public class UserDownloadItemView extends RelativeLayout implements
		ImageLoadedListener, ImageFailedListener {

	private AsyncImageView mBackImageView;

	private FloatLayerView mFloatLayer;

	private String mTitle;

	private DownloadItem mImageData;

	private DownloadLayerView mDownloadLayerview;

	public UserDownloadItemView(Context context) {
		this(context, null);
	}

	public UserDownloadItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserDownloadItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void UpdateDownloadLayer(int progress) {
		// Needs onFinishInflate to have run; progress goes straight to the status layer with no
		// range check.
		mDownloadLayerview.updateProgress(progress);
	}

	public View[] getDrawChildren() {
		// Only the background image is listed, not the title or status layer.
		return new View[] { mBackImageView };
	}

	public GameActionHandler getUserItemData() {
		return mImageData;
	}

	/**
	 * Call only after inflation. Padding is cleared only when showPadding is false; otherwise the
	 * layout's padding stays.
	 */
	public void initView(DownloadItem itemData) {
		if (!itemData.showPadding) {
			this.setPadding(0, 0, 0, 0);
		}
		// The item is stored before setImageUrl so that the load callbacks, which write to
		// mImageData, find it already set.
		mImageData = itemData;
		mBackImageView.setImageUrl(mImageData.item.imageUrl);
		mTitle = mImageData.item.title;

		// With a null or empty title the float layer keeps its inflated content, and
		// onOwnerFocusChange also refuses to show it.
		if (!TextUtils.isEmpty(mTitle)) {
			mFloatLayer.initView(mTitle, mImageData.item.subtitle);
		}

		// downloadStatus picks the status. -1 hides the layer, 0 shows a label without progress, and
		// 1-4 and 9 show a label with progress. Any other value leaves the layer as it was.
		if (mImageData.downloadStatus == -1) {
			mDownloadLayerview.setVisibility(View.GONE);
		} else if (mImageData.downloadStatus == 0) {
			mDownloadLayerview.initView("排队下载中");
		} else if (mImageData.downloadStatus == 1) {
			mDownloadLayerview.initView("下载中", mImageData.progress);
		} else if (mImageData.downloadStatus == 2) {
			mDownloadLayerview.initView("暂停下载中", mImageData.progress);
		} else if (mImageData.downloadStatus == 3) {
			mDownloadLayerview.initView("排队下载中", mImageData.progress);
		} else if (mImageData.downloadStatus == 4) {
			mDownloadLayerview.initView("排队下载中", mImageData.progress);
		} else if (mImageData.downloadStatus == 9) {
			mDownloadLayerview.initView("暂停下载中", mImageData.progress);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBackImageView = (AsyncImageView) findViewById(R.id.user_download_img);
		mFloatLayer = (FloatLayerView) findViewById(R.id.tv_floatlayer);
		mDownloadLayerview = (DownloadLayerView) findViewById(R.id.download_floatlayer);
		// Hidden from the start, since onOwnerFocusChange is the only place that shows it.
		mFloatLayer.setVisibility(View.GONE);
		mBackImageView.setImageLoadedListener(this);
		mBackImageView.setImageFailedListener(this);
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
		// Writes to the bound item rather than to this view, so the result stays with the item.
		mImageData.loaded = true;
	}

	@Override
	public void onLoadFailed(String imageUri, View view, FailReason.FailType failReason) {
		mImageData.loaded = false;
	}

	public void onOwnerFocusChange(boolean focus) {
		// The layer is shown only with both focus and a title; losing focus or having no title
		// hides it and stops the marquee.
		if (focus && !TextUtils.isEmpty(mTitle)) {
			mFloatLayer.setVisibility(View.VISIBLE);
			mFloatLayer.startMarquee();
		} else {
			mFloatLayer.setVisibility(View.GONE);
			mFloatLayer.stopMarquee();
		}
	}
}
