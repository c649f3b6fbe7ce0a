/*
 * Plain public-field holder with no behaviour.
 */
package com.raltaria.common.data.category.type;

/**
 * 游戏分类：position 1-6 为首页分类格子的位置，0 不在首页显示
 */
public class GameCategory {
    public int id;
    public String name;
    public int position;
}
