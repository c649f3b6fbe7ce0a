/*
 * Home tile view for a TextCommonItem: it shows an icon, a title that is bold when highlighted,
 * and a background taken from the item or the theme default. onFinishInflate finds the three
 * children by id, sets the text size and 10 px side padding, and registers this view for load
 * success and failure. initView then binds the data and must run before a callback arrives,
 * because both callbacks set mData.loaded. Unlike HomePersionCommonView, the icon keeps its layout
 * scale and padding.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.common.data.view.ImageFailedListener;
import com.raltaria.common.data.view.ImageLoadedListener;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.TextCommonItem;
import com.raltaria.shitougame.utils.AppUtils;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

public class HomeTextCommonView extends RelativeLayout implements
		ImageLoadedListener, ImageFailedListener{

	private Context mContext;
	private View mRootView;
	private AsyncImageView mImageView;
	private TextView mTextView;
	private TextCommonItem mData;
	
	public HomeTextCommonView(Context context) {
		this(context, null);
	}

	public HomeTextCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeTextCommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public View[] getDrawChildren(){
		return new View[]{mRootView,mImageView,mTextView};
	}

	public void initView(TextCommonItem data) {
		mData = data;
		// Padding from the layout stays unless showPadding is false.
		if (!mData.showPadding) {
			setPadding(0, 0, 0, 0);
		}
		mImageView.setImageUrl(data.homeItem.icon);
		mTextView.setText(data.homeItem.title);
		mTextView.getPaint().setFakeBoldText(data.highlighted);
		int bgId = AppUtils.getBackgroundResId(mContext, data.homeItem.background);
		// A negative id from the item's background falls back to ThemeConfig's default background.
		if(bgId < 0 ){
			bgId = AppUtils.getBackgroundResId(mContext, 
					com.raltaria.common.data.util.ThemeConfig.getDefaultBackground());
		}
		mRootView.setBackgroundResource(bgId);
		

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRootView = findViewById(R.id.home_text_common_root);
		mImageView = (AsyncImageView)findViewById(R.id.home_text_common_img);
		mTextView = (TextView)findViewById(R.id.home_text_common_txt);
		mTextView.setTextSize(GameApplication.textSize);
		mImageView.setImageLoadedListener(this);
		mImageView.setImageFailedListener(this);
		// A fixed 10 px on each side, not scaled to the screen like the bottom padding in
		// HomePersionCommonView.
		mTextView.setPadding(10, 0, 10, 0);
		
	}

	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
		mData.loaded = true;
	}

	@Override
	public void onLoadFailed(String imageUri, View view, FailType failreason) {
		mData.loaded = true;
	}
}
