/*
 * Grid tile for an installed game that launches the game on click and shows its name layer while
 * focused. The constructor fixes a square size from GameApplication.userItemSize, onFinishInflate
 * finds the image and float layer, and fillViewData binds a GameInstallInfo to them. On Menu the
 * tile asks its parent UserGameGridView to re-select the entry the grid has recorded. It does this
 * by reading the grid's package-level selectedItemView and selectedPosition fields.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.raltaria.common.data.db.game.GameInstallInfo;
import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.common.data.view.ImageFailedListener;
import com.raltaria.common.data.view.ImageLoadedListener;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.base.BaseListItemView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.utils.PopUtils;
import com.raltaria.shitougame.view.FloatLayerView;
import com.raltaria.shitougame.view.gridview.TwoWayAbsListView;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class UserGameGridItemView extends BaseListItemView implements
		ImageLoadedListener, ImageFailedListener {

	private AsyncImageView mImage;

	private FloatLayerView mFloatLayer;

	private GameInstallInfo gameInstallInfo;

	PopupWindow popWindow;
	PopUtils popUtils = null;
	private Context context = null;

	public UserGameGridItemView(Context context) {
		this(context, null);
	}

	public UserGameGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserGameGridItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setPadding(0, 0, 0, 0);
		// TwoWayAbsListView params make each tile userItemSize by userItemSize; for example, 200
		// gives a 200x200 cell.
		this.setLayoutParams(new TwoWayAbsListView.LayoutParams(
				GameApplication.userItemSize, GameApplication.userItemSize));
		this.setFocusable(true);
	}

	@Override
	protected RelativeLayout.LayoutParams getBorderLayoutParam() {
		// Width and height are both twice borderSize; a borderSize of 10 gives a 20x20 border.
		return new RelativeLayout.LayoutParams(GameApplication.borderSize * 2,
				GameApplication.borderSize * 2);
	}

	public void fillViewData(GameInstallInfo info) {
		// A null info leaves the tile showing whatever it last held.
		if (info != null) {
			gameInstallInfo = info;
			mFloatLayer.initView(gameInstallInfo.name,
					gameInstallInfo.subtitle);
			// The layer is filled but stays hidden until processFocus(true).
			mFloatLayer.setVisibility(View.GONE);
			mImage.setImageUrl(gameInstallInfo.iconUrl);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImage = (AsyncImageView) findViewById(R.id.usergame_image);
		mFloatLayer = (FloatLayerView) findViewById(R.id.tv_floatlayer);
		mImage.setImageLoadedListener(this);
		mImage.setImageFailedListener(this);
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadFailed(String imageUri, View view, FailReason.FailType failReason) {

	}

	@Override
	public void processFocus(boolean focus) {
		super.processFocus(focus);
		if (focus) {
			mFloatLayer.setVisibility(View.VISIBLE);
			mFloatLayer.startMarquee();
		} else {
			mFloatLayer.setVisibility(View.GONE);
			mFloatLayer.stopMarquee();
		}
	}

	@Override
	public void onClick(Context context) {
		open();
	}

	private void open() {
		if (gameInstallInfo != null) {
			String pkgName = gameInstallInfo.packageName;
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity; in that case the click does nothing.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(pkgName);
			if (intent != null)
				context.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.i("usergrid", "menu___item");
			// Assumes the direct parent is a UserGameGridView; any other parent makes this cast
			// throw ClassCastException.
			UserGameGridView parentGrid = (UserGameGridView) getParent();
			// Passes the grid's own current view and position back to it, so selectedPosition
			// stays the same.
			parentGrid.selectItem(parentGrid.selectedItemView,
					parentGrid.selectedPosition);
			UserGameGridView.resetState();
			break;

		}

		return super.onKeyUp(keyCode, event);
	}

	private void reset() {
		
	}

	@Override
	public boolean isNotTopPadding() {
		return true;
	}

}
