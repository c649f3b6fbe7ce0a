/*
 * Plain holder for one home cell, filled by HomeCmsFactory or HomeLocalFactory.
 */
package com.raltaria.common.data.cms.home;

import java.util.ArrayList;

/**
 * 首页的一个CMS格子：position为[left, top, right, bottom]
 */
public class HomeItemData {
    public int type;
    public int id;
    public int gameId;
    public int subtype;
    public String title;
    public String image;
    /**
     * Raw list; both factories here put only Integers in it.
     */
    public ArrayList position;
}
