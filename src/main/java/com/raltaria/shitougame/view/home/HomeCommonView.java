/*
 * Tool cell inflated from a layout. It sets the icon URL, the title (fake bold when highlighted)
 * and a background drawable resolved by name through AppUtils.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.CommonItem;
import com.raltaria.shitougame.utils.AppUtils;

/**
 * 工具格子：图标、标题和背景
 */
public class HomeCommonView extends RelativeLayout {
	private View mRootView;
	private AsyncImageView mImageView;
	private TextView mTextView;

	public HomeCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRootView = findViewById(R.id.home_common_root);
		mImageView = (AsyncImageView) findViewById(R.id.home_common_img);
		mTextView = (TextView) findViewById(R.id.home_common_txt);
		mTextView.setTextSize(GameApplication.textSize);
	}

	/**
	 * 背景找不到时使用主题的默认背景
	 */
	public void initView(CommonItem data) {
		// Padding is only cleared; when showPadding is true, the layout's padding is kept.
		if (!data.showPadding) {
			setPadding(0, 0, 0, 0);
		}
		mImageView.setImageUrl(data.homeItem.icon);
		mTextView.setText(data.homeItem.title);
		mTextView.getPaint().setFakeBoldText(data.highlighted);
		// A negative id means the name had no match, for example an unknown name, and the theme's
		// default background name is resolved instead.
		int bgId = AppUtils.getBackgroundResId(getContext(), data.homeItem.background);
		if (bgId < 0) {
			bgId = AppUtils.getBackgroundResId(getContext(),
					com.raltaria.common.data.util.ThemeConfig.getDefaultBackground());
		}
		mRootView.setBackgroundResource(bgId);
	}

	/**
	 * Returns the root, image and text views in that order for the owning view to use.
	 */
	public View[] getDrawChildren() {
		return new View[] { mRootView, mImageView, mTextView };
	}
}
