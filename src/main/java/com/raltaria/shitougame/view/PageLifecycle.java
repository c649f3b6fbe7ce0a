package com.raltaria.shitougame.view;

/**
 * 翻页的监听
 */
public interface PageLifecycle {
    void onItemChanged(int index);
}
