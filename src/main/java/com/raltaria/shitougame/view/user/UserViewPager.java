/*
 * ViewPager of UserPageScrollView pages built by initPages: page 0 holds downloads and page 1
 * holds installed games, both handed to a UserPagerAdapter. The other methods route work to pages
 * by position. Clicks and focus go to the current page, progress refreshes always go to page 0,
 * and long presses go to page 0 only while it is showing.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.install.UserPagerAdapter;

import java.util.ArrayList;

public class UserViewPager extends ViewPager {

    private ArrayList pageScrollViews;

    public UserViewPager(Context context) {
        this(context, null);
    }

    public UserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With two pages, a limit of 2 keeps both pages alive, so page 0 can be refreshed while
        // page 1 is on screen.
        setOffscreenPageLimit(2);
    }

    public final void destroyPages() {
        if (null != this.pageScrollViews) {
            for (int size = this.pageScrollViews.size(), i = 0; i < size; ++i) {
                ((UserPageScrollView) this.pageScrollViews.get(i)).destroy();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        // Returns true only for a left or right key-down that super handled. Every other key,
        // handled or not, returns false, so callers still see it.
        if (super.dispatchKeyEvent(event)) {
            int keyCode = event.getKeyCode();
            // left/right key, action down
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    handled = true;
            }
        }
        return handled;
    }

    /**
     * Needs initPages to have run; the current item picks the page.
     */
    public final void dispatchKeyToPage(int keyCode, KeyEvent event) {
        ((UserPageScrollView) this.pageScrollViews.get(getCurrentItem())).keypush(keyCode, event);
    }

    /**
     * index doubles as the virtual page, so the rebuilt page gets id index + 1000.
     */
    public final void loadPage(int index, ArrayList arrayList) {
        ((UserPageScrollView) this.pageScrollViews.get(index)).createView(arrayList, index);
    }

    /**
     * downloadList becomes page 0 (id 1000), the page that refreshDownloadPage and
     * longPressDownloadPage act on; installedList becomes page 1. The context must be a BaseActivity.
     */
    public final void initPages(ArrayList installedList, ArrayList downloadList) {
        this.pageScrollViews = new ArrayList(3);
        UserPageScrollView installedPage = new UserPageScrollView(this.getContext());
        UserPageScrollView downloadPage = new UserPageScrollView(this.getContext());
        downloadPage.createView(downloadList, 0);
        pageScrollViews.add(downloadPage);
        installedPage.createView(installedList, 1);
        pageScrollViews.add(installedPage);

        UserPagerAdapter adapter = new UserPagerAdapter((BaseActivity) this.getContext(), this.pageScrollViews);
        this.setAdapter(adapter);
    }

    public final void requestPageFocus() {
        UserPageScrollView scrollView = (UserPageScrollView) this.pageScrollViews.get(this.getCurrentItem());
        // Guards against a null entry before asking the page to focus its first item.
        if (null != scrollView) {
            scrollView.requestFirstChildFocus();
        }
    }

    public final void refreshDownloadPage() {
        UserPageScrollView scrollView = (UserPageScrollView) this.pageScrollViews.get(0);
        scrollView.UpdateDownloadView();
    }
    public final void longPressDownloadPage() {
        // A long press on page 1 is ignored.
        if(getCurrentItem()==0){
            UserPageScrollView scrollView = (UserPageScrollView) this.pageScrollViews.get(getCurrentItem());
            scrollView.EnterLongPress();
        }

    }
    
}
