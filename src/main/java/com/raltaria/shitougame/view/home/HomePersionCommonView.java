/*
 * Home tile view for a PersionCommonItem: it shows the item's icon, title and background, and
 * records when the icon load ends. onFinishInflate finds the three children by id, applies text
 * size, 0.8 icon scale and bottom padding, and registers this view for both load outcomes.
 * initView must come after onFinishInflate and before any load callback, since both callbacks
 * write mData. Success and failure alike set mData.loaded, so the flag marks that loading ended,
 * not that an image exists.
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
import com.raltaria.shitougame.model.home.PersionCommonItem;
import com.raltaria.shitougame.utils.AppUtils;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

public class HomePersionCommonView extends RelativeLayout implements
		ImageLoadedListener, ImageFailedListener{

	private Context mContext;
	private View mRootView;
	private AsyncImageView mImageView;
	private TextView mTextView;
	private PersionCommonItem mData;
	
	public HomePersionCommonView(Context context) {
		this(context, null);
	}

	public HomePersionCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePersionCommonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public View[] getDrawChildren(){
		return new View[]{mRootView,mImageView,mTextView};
	}
	
	public void initView(PersionCommonItem data) {
		mData = data;

		// When showPadding is true the padding from the layout is kept.
		if (!mData.showPadding) {
			setPadding(0, 0, 0, 0);
		}
		
		mImageView.setImageUrl(data.homeItem.icon);
		mTextView.setText(data.homeItem.title);
		mTextView.getPaint().setFakeBoldText(data.highlighted);
		int bgId = AppUtils.getBackgroundResId(mContext, data.homeItem.background);
		// A negative id from the item's background triggers a lookup of the theme's default
		// background instead.
		if(bgId < 0 ){
			bgId = AppUtils.getBackgroundResId(mContext, 
					com.raltaria.common.data.util.ThemeConfig.getDefaultBackground());
		}
		mRootView.setBackgroundResource(bgId);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRootView = findViewById(R.id.home_persion_common_root);
		mImageView = (AsyncImageView)findViewById(R.id.home_persion_common_img);
		mTextView = (TextView)findViewById(R.id.home_persion_common_txt);
		mTextView.setTextSize(GameApplication.textSize);
		mImageView.setScaleX(0.8f);
		mImageView.setScaleY(0.8f);
		mImageView.setImageLoadedListener(this);
		mImageView.setImageFailedListener(this);
		// Bottom padding scales with screen height: a height of 1080 gives (int)(1080 / 38.0) =
		// 28.
		int padding = (int)(GameApplication.screenHeight / 38.0);
		
		mImageView.setPadding(0, 0, 0, padding);
		mTextView.setPadding(0, 0, 0,padding);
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
