/*
 * Row of screen-wide pages, one HomePageScrollView per section. Page i starts at i × screenWidth,
 * and selectPage scrolls the row there. Focus entering another page switches currentPage and
 * notifies the listener. Menu and long-press actions go to the current page, while download and
 * install refreshes always target page 0. A static reference to the last constructed gallery lets
 * release destroy every page.
 */
package com.raltaria.shitougame.view.homegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeSection;
import com.raltaria.shitougame.view.PageChangeListener;
import com.raltaria.shitougame.view.TabView;

import java.util.ArrayList;

/**
 * 首页的页面：每个分区一页，横向排列。第0页为我的游戏，第1页为CMS页。
 * 焦点进入另一页时翻到该页并通知监听者。
 */
public class HomeGallery extends LinearLayout {
	private static HomeGallery sGallery;
	private PageChangeListener pageListener;
	private int currentPage;

	public HomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Each new gallery replaces the static reference, so release only reaches the latest one.
		sGallery = this;
	}

	/** 释放各页的格子 */
	public static void release() {
		if (sGallery != null) {
			for (int i = 0; i < sGallery.getChildCount(); i++) {
				// Destroys each page's scroll view but leaves the pages attached.
				sGallery.getItemView(i).getScrollView().destroy();
			}
			sGallery = null;
		}
	}

	/** 标签栏由HomeMasterLayout随翻页更新，这里不需要保存 */
	public void setTabView(TabView tabView) {
	}

	public void setPageChangeListener(PageChangeListener listener) {
		pageListener = listener;
	}

	/** 每个分区创建一页 */
	public void setSections(ArrayList sections) {
		removeAllViews();
		for (int i = 0; i < sections.size(); i++) {
			HomeGalleryItemView page = new HomeGalleryItemView(getContext());
			page.getScrollView().createView((HomeSection) sections.get(i));
			addView(page, new LayoutParams(GameApplication.screenWidth, LayoutParams.MATCH_PARENT));
		}
	}

	/** 我的游戏页（第0页） */
	public void setMyGameData(ArrayList games) {
		// Until setSections has built the pages, this and the other page-specific calls do
		// nothing.
		if (getItemView(0) != null) {
			getItemView(0).getScrollView().createView(games);
		}
	}

	/** CMS页（第1页） */
	public void updateSections(ArrayList items) {
		if (getItemView(1) != null) {
			getItemView(1).getScrollView().createView(items, false);
		}
	}

	/** 第index页，超出范围时返回null */
	public HomeGalleryItemView getItemView(int index) {
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return (HomeGalleryItemView) getChildAt(index);
	}

	/** 翻到第index页 */
	public void selectPage(int index) {
		HomeGalleryItemView page = getItemView(index);
		if (page != null) {
			currentPage = index;
			// With a screenWidth of 1920, page 2 has a left of 3840 and the row scrolls to x 3840.
			scrollTo(page.getLeft(), 0);
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// child is the direct child that contains the focused view, that is, the page.
		int index = indexOfChild(child);
		// Moves inside the current page cause no scroll and no callback.
		if (index != currentPage) {
			selectPage(index);
			if (pageListener != null) {
				pageListener.onItemChanged(index);
			}
		}
	}

	public void showMenu() {
		if (getItemView(currentPage) != null) {
			getItemView(currentPage).getScrollView().OnMenuPush();
		}
	}

	public void enterLongPress() {
		if (getItemView(currentPage) != null) {
			getItemView(currentPage).getScrollView().EnterLongPress();
		}
	}

	public void refreshDownloading() {
		if (getItemView(0) != null) {
			getItemView(0).getScrollView().UpdateDownloadingItemView();
		}
	}

	public void clearDownloading() {
		if (getItemView(0) != null) {
			getItemView(0).getScrollView().UpdateInstallItemView();
		}
	}

	public void refreshUninstalled() {
		if (getItemView(0) != null) {
			getItemView(0).getScrollView().UpdateUnInstallItemView();
		}
	}
}
