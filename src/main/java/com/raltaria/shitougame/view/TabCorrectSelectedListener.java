/*
 * Called with a tab index once focus has stayed on that tab.
 */
package com.raltaria.shitougame.view;

/**
 * 标签选定（焦点停留在标签上）的监听
 */
public interface TabCorrectSelectedListener {
    void tabSelected(int index);
}
