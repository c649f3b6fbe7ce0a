/*
 * The two directions in which grid items can be arranged.
 */
package com.raltaria.shitougame.base;

/**
 * 格子排列的方向
 */
public enum MetroItemOrientation {
    HORIZONTAL, VERTICAL
}
