/*
 * Guide screen: five asset images are shown as pages in a ViewPager, with a row of dot views taken
 * from the layout. Tapping a dot, swiping or pressing center/enter changes the page, and the
 * page-selected callback moves the disabled dot to match. Center/enter on the last page closes the
 * screen. Leaving the screen sets GameApplication.helpFinished; on the first launch it also posts
 * HOMEFIRSTRELOAD, marks a home reload as pending, starts the running-tasks service and resets the
 * update-prompt preferences.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.view.AsyncImageView;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.adapter.ViewPageAdapter;
import com.raltaria.shitougame.model.clean.service.AboutRunningTasksService;
import com.raltaria.shitougame.model.clean.utils.ServiceLauncher;
import com.raltaria.shitougame.view.update.AppUpdatePreference;

import java.util.ArrayList;

	/**
	 * 帮助页面Activity
	 */
	public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
		/**
		 * Its length sets both the page count and the dot count, so the R.id.ll layout must have
		 * at least this many ImageView children.
		 */
		private static final String[] guideImageUrls = {
			"assets://guide/guide11.jpg", "assets://guide/guide12.jpg",
			"assets://guide/guide13.jpg", "assets://guide/guide14.jpg","assets://guide/guide15.jpg" };

		private ViewPager viewPager;
		private ViewPageAdapter adapter;
		/**
		 * The same list is handed to the adapter in onCreate, and initPages fills it afterwards.
		 */
		private ArrayList pages;
		private ImageView[] pointViews;
		/**
		 * Index of the dot that is currently disabled, which marks the shown page; only
		 * selectPoint and initPoints change it.
		 */
		private int currentPosition;

		/**
		 * Adds one AsyncImageView per guide URL to the list the adapter already holds. Only then
		 * is the adapter attached, so the pager starts with all pages present. After that the dots
		 * are set up.
		 */
		private void initPages() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			for (int i = 0; i < guideImageUrls.length; i++) {
				AsyncImageView asyncImageView = new AsyncImageView(this);
				asyncImageView.setLayoutParams(params);
				asyncImageView.setImageUrl(guideImageUrls[i]);
				pages.add(asyncImageView);
			}
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			initPoints();
		}

		/**
		 * Out-of-range positions are ignored; moving to a different page makes the pager call
		 * onPageSelected, which updates the dots.
		 */
		private void showPage(int position) {
			if (position >= 0 && position < guideImageUrls.length) {
				viewPager.setCurrentItem(position);
			}
		}

		/**
		 * Disables the new page's dot and re-enables the previous one. For example, moving from 0
		 * to 2 disables dot 2, enables dot 0 and stores 2.
		 */
		private void selectPoint(int position) {
			if (position >= 0 && position <= guideImageUrls.length - 1) {
				pointViews[position].setEnabled(false);
				pointViews[currentPosition].setEnabled(true);
				currentPosition = position;
			}
		}

		/**
		 * 初始化点数据
		 */
		private void initPoints() {
			// The dots are the layout's existing children in order: child i is the dot for page i,
			// and its tag i is read back in onClick.
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
			pointViews = new ImageView[guideImageUrls.length];
			for (int i = 0; i < guideImageUrls.length; i++) {
				pointViews[i] = (ImageView)linearLayout.getChildAt(i);
				pointViews[i].setEnabled(true);
				pointViews[i].setOnClickListener(this);
				pointViews[i].setTag(i);
			}
			// Page 0 starts selected, matching the pager's initial item.
			currentPosition = 0;
			pointViews[currentPosition].setEnabled(false);
		}

		@Override
		public void onClick(View v) {
			// The tag is the Integer page index set in initPoints.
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
			setContentView(R.layout.activity_help);
			pages = new ArrayList();
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			adapter = new ViewPageAdapter(pages);
			// pages, viewPager and adapter must all exist before initPages runs, because it fills
			// pages and attaches the adapter.
			initPages();
		}

		/* (non-Javadoc)
		 *@see android.app.Activity#onDestroy()
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Set on every exit from the guide; HomeActivity.onDestroy sets it back to false.
			GameApplication.helpFinished=true;
			// Only on the first launch: ask home to reload, start the task service, and reset
			// update prompting so the first-launch time starts now. HomeActivity.onDestroy clears
			// firstLaunch.
			if(GameApplication.firstLaunch){
				EventDispatcher.getInstance().post(new EventMessage("HOMEFIRSTRELOAD"));
				GameApplication.homeReloadPending=true;
				new ServiceLauncher(this,AboutRunningTasksService.class,1,"石头游戏正在优化游戏环境", null, null, "", null);
				Log.i("helpin","onDestroy Start");
				AppUpdatePreference preference=new AppUpdatePreference(this);
				preference.setSpeedupPeriodCount(0);
				preference.setSpeedupNoticePending(false);
				preference.setLastSpeedupNoticeTime(0L);
				preference.setFirstRunTime(System.currentTimeMillis());
			}
		}
		
		@Override
		public boolean onKeyUp(int key, KeyEvent event) {
			boolean result = false;
			// Scan codes are checked before the key code, so 304 and 305 replace whatever key code
			// the device reported. The remapped BACK goes through the default branch to
			// super.onKeyUp.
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

				// The key is consumed whether it advanced the page or closed the screen.
				result = true;
				break;
			default:
				result = super.onKeyUp(key, event);
			}
			return result;
		}
	}
