/*
 * Presents a prebuilt list of page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns the view itself as the page key. destroyItem removes that
 * view, and isViewFromObject matches by identity. The activity argument is not kept.
 */
package com.raltaria.shitougame.model.install;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltaria.shitougame.base.BaseActivity;

import java.util.ArrayList;

/**
 * 用户页面的翻页适配器，每页是一个视图
 */
public final class UserPagerAdapter extends PagerAdapter {
    private final ArrayList pages;

    public UserPagerAdapter(BaseActivity activity, ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) pages.get(position));
        // Returning the view as the key is what lets the identity check in isViewFromObject match
        // it. Every list element must be a View, or the cast above throws.
        return pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
