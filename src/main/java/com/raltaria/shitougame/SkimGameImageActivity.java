/*
 * Full-screen image viewer. The image URLs and a starting index come from the Intent, and each URL
 * becomes an AsyncImageView page in a ViewPager. One dot ImageView per image is created in code
 * and added to a row. Clicking a dot jumps to its page, page changes move the disabled dot, and
 * center/enter steps forward, closing the screen after the last image.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.adapter.ViewPageAdapter;

import java.util.ArrayList;

	/**
	 * 
	 * 描述：浏览游戏大图的页面
	 */
	public class SkimGameImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
		private Intent intent;
		/**
		 * Read from the gameBigImgs extra; its size sets the page count and the dot count.
		 */
		private ArrayList imageUrls;
		private ViewPager viewPager;
		private ViewPageAdapter adapter;
		private ArrayList pages;
		private ImageView[] pointViews;
		private int currentPosition;
		
		private int imageCount;//大图的数量
		private int initialPosition;//起始位置
		
		private void initPages() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			for (int i = 0; i < imageCount; i++) {
				AsyncImageView asyncImageView = new AsyncImageView(this);
				asyncImageView.setLayoutParams(params);
				asyncImageView.setImageUrl((String)imageUrls.get(i));
				pages.add(asyncImageView);
			}
			// The adapter is attached only after every page has been added to the list it holds.
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			initPoints();
		}

		private void showPage(int position) {
			if (position >= 0 && position < imageCount) {
				viewPager.setCurrentItem(position);
			}
		}

		/**
		 * Disables the dot of the new page and re-enables the one at currentPosition; for example,
		 * going from 1 to 2 disables dot 2, enables dot 1 and stores 2.
		 */
		private void selectPoint(int position) {
			if (position >= 0 && position <= imageCount - 1) {
				pointViews[position].setEnabled(false);
				pointViews[currentPosition].setEnabled(true);
				currentPosition = position;
			}
		}

		/**
		 * 初始化点数据
		 */
		private void initPoints() {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
			// Same list as imageCount was taken from, so the number of dots matches the number of
			// pages.
			int imgSize = imageUrls.size();
			pointViews = new ImageView[imgSize];
			for (int i = 0; i < imgSize; i++) {
				pointViews[i] = new ImageView(this);
				pointViews[i].setClickable(true);
				// A 15-pixel padding on each side enlarges the view, and with it the clickable
				// area, around the dot drawable.
				pointViews[i].setPadding(15, 15, 15, 15);
				pointViews[i].setImageResource(R.drawable.help_point);
				pointViews[i].setEnabled(true);
				pointViews[i].setOnClickListener(this);
				pointViews[i].setTag(i);
				linearLayout.addView(pointViews[i]);
			}
			// currentPosition is set before showPage, so any onPageSelected fired by the move
			// finds pointViews built and a current index to work from. For example, imgPosition 2
			// opens on the third image.
			currentPosition = initialPosition;
			showPage(currentPosition);
			// The dot is disabled after showPage, so it ends up disabled whatever selectPoint did
			// during the move.
			pointViews[currentPosition].setEnabled(false);
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			showPage(position);
		}

		/* (non-Javadoc)
		 *@see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/* (non-Javadoc)
		 *@see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/* (non-Javadoc)
		 *@see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
		 */
		@Override
		public void onPageSelected(int position) {
			selectPoint(position);
		}

		/* (non-Javadoc)
		 *@see com.raltaria.shitougame.base.BaseActivity#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_skim_gamebigimg);
			//接收传递过来的游戏大图地址
			intent=getIntent();
			// getStringArrayListExtra returns null when the extra is missing; the size() call
			// below requires the extra to be present.
			imageUrls=intent.getStringArrayListExtra("gameBigImgs");
			
			// -1 means no index was passed and is mapped to 0. Any other value is used as given,
			// so the caller must pass an index below the image count.
			initialPosition=intent.getIntExtra("imgPosition", -1);
			if(initialPosition==-1){
				initialPosition=0;
			}
			imageCount=imageUrls.size();
			
			pages = new ArrayList();
			viewPager = (ViewPager) findViewById(R.id.viewpagerimg);
			adapter = new ViewPageAdapter(pages);
			initPages();
		}

		/* (non-Javadoc)
		 *@see android.app.Activity#onDestroy()
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyUp(int key, KeyEvent event) {
			boolean result = false;
			// Scan codes 304 and 305 override the reported key code before the switch; the
			// resulting BACK is handled by super.onKeyUp.
			if (event.getScanCode() == 304) {
				key = KeyEvent.KEYCODE_DPAD_CENTER; // 扫描码304视为确定键
			} else if (event.getScanCode() == 305) {
				key = KeyEvent.KEYCODE_BACK; // 扫描码305视为返回键
			}
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// 当点击居中的时候
				if (currentPosition + 1 < pointViews.length) {
					showPage(currentPosition + 1);
				} else {
					onBackPressed();
				}

				result = true;
				break;
			default:
				result = super.onKeyUp(key, event);
			}
			return result;
		}
	}
