/*
 * Builds a GameActionHandler from a GameRecord, choosing the subclass by actionType and copying
 * the record's fields into the handler and into a new GameItem. The list position fixes the item's
 * place in a grid of three 2x2 cells per row.
 */
package com.raltaria.shitougame.model.install;

import com.raltaria.common.data.db.game.GameRecord;

public final class ItemFactory {

	static int rowStart = 0;
    static int colStart = 0;
    static int rowEnd = 0;
    static int colEnd = 0;

	/**
	 * actionType 1 gives InstallItem, 0 gives DownloadItem and 2 gives UninstallActionHandler; any
	 * other value returns null before the record is read.
	 */
	public static GameActionHandler createItem(GameRecord gameRecord, int position, int actionType) {
		GameActionHandler installItem = null;

		if (1 == actionType) {
			installItem = new InstallItem();
		}
		else if (actionType == 0) {
			installItem = new DownloadItem();
		}
		else if (2 == actionType) {
			installItem = new UninstallActionHandler();
		}
		else {
			return null;
		}
		installItem.itemTitle = gameRecord.name;
		installItem.item = new GameItem();
		installItem.item.title = gameRecord.name;
		installItem.item.subtitle = gameRecord.name;
		installItem.item.version = gameRecord.version;
		installItem.item.imageUrl = gameRecord.iconPath;
		installItem.item.packageName = gameRecord.packageName;
		installItem.item.type = actionType;
		installItem.item.heightSpan = 2;
		installItem.item.widthSpan = 2;
		// 每行3个，每个占2x2格
		rowStart = position / 3 * 2;
		colStart = position % 3 * 2;
		rowEnd = rowStart + 2;
		colEnd = colStart + 2;
		installItem.item.rowStart = rowStart;
		installItem.item.colStart = colStart;
		installItem.item.rowEnd = rowEnd;
		installItem.item.colEnd = colEnd;
		installItem.gameId = gameRecord.gameId;
		installItem.item.category = gameRecord.category;
		installItem.item.rank = gameRecord.rank;
		installItem.item.url = gameRecord.downloadUrl;
		installItem.item.path = gameRecord.localPath;
		installItem.item.state = gameRecord.status;
		installItem.item.size = gameRecord.size;
		installItem.item.extra = gameRecord.extra;
		installItem.height = 2;
		installItem.width = 2;
		installItem.downloadStatus = gameRecord.status;
		installItem.progress = gameRecord.progress;
		installItem.item.tag = gameRecord.tag;
		return installItem;
	}

}
