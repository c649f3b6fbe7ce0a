/*
 * Contract for views that can reload their data or empty themselves.
 */
package com.raltaria.shitougame.view;

/**
 * 可重新加载、清空的视图
 */
public interface Resettable {
    void reloadData();

    void clear();
}
