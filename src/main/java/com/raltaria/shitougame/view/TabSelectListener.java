/*
 * Called with a tab index as soon as that tab becomes selected.
 */
package com.raltaria.shitougame.view;

/**
 * 标签选中的监听
 */
public interface TabSelectListener {
    void onChange(int index);
}
