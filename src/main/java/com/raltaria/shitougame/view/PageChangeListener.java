/*
 * Callback receiving the index of the page that has just become current.
 */
package com.raltaria.shitougame.view;

/**
 * 翻页的监听
 */
public interface PageChangeListener {
    void onItemChanged(int index);
}
