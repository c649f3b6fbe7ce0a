/*
 * Holds the per-tile state that a user-page card binds to: its display item, title, game id and
 * download progress. Subclasses supply the view.
 */
package com.raltaria.shitougame.model.install;

import com.raltaria.shitougame.base.BaseCard;

/**
 * 用户页面的格子
 */
public abstract class GameActionHandler extends BaseCard {
    public GameItem item;
    public String itemTitle;
    public int gameId;
    /** 下载状态（见DownloadItemInfo.status），-1 没有下载状态 */
    public int downloadStatus;
    public int progress;
}
