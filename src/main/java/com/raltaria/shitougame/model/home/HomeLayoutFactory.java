/*
 * Builds the home page tiles. parse reads home_layout.json into a list of HomeSection objects.
 * Other methods turn HomeItemData or HomeItemInfo into view-backed items, or make fixed tiles such
 * as clean, download and uninstall. Every tile carries a grid rectangle given as left, top, right,
 * bottom. createMyGameItem keeps a static cursor across calls, so its calls for one pass must run
 * in sequence until count is reached.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.util.JsonReader;

import com.raltaria.common.data.AssetJsonFactoryBase;
import com.raltaria.common.data.category.type.GameCategory;
import com.raltaria.common.data.cms.home.DataSource;
import com.raltaria.common.data.cms.home.HomeItemData;
import com.raltaria.common.data.db.game.GameRecord;

import java.io.IOException;
import java.util.ArrayList;

public class HomeLayoutFactory extends AssetJsonFactoryBase {

	/**
	 * These four hold the grid rectangle of the tile that createMyGameItem placed last. When all
	 * of them are -1, no pass is in progress. They are static, so every caller shares them.
	 */
	private static int cursorLeft = -1;
	private static int cursorTop = -1;
	private static int cursorRight = -1;
	private static int cursorBottom = -1;
	/**
	 * Gives the 1-based position of the next createMyGameItem call within the current pass.
	 */
	private static int callInPass = 1;

	public HomeLayoutFactory(Context context) {
		super(context);
	}

	/**
	 * Builds the fixed 2x2 uninstall tile in rows 4 to 6. The occupied tiles are laid three to a
	 * column, so left is ceil(occupied/3)*2. For example, occupied 4 gives left 4 and right 6,
	 * occupied 3 gives left 2 and right 4, and 0 keeps column 0.
	 */
	public static HomeItemActionHandler createUninstallItem(int occupied) {
		HomeItemActionHandler item = new PersionCommonItem();
		item.homeItem = new HomeItemInfo();
		item.homeItem.id = 101;
		item.homeItem.title = "游戏卸载";
		item.homeItem.type = HomeItemType.PERSIONCOMMON;
		item.homeItem.icon = "assets://icon/ico_uninstall.png";
		item.homeItem.background = "drawable/home_person_user_itemview_bg";
		item.width = 2.0;
		item.height = 2.0;
		item.homeItem.left = 0;
		item.homeItem.top = 4;
		item.homeItem.right = 2;
		item.homeItem.bottom = 6;
		if (occupied != 0) {
			if (occupied % 3 > 0) {
				item.homeItem.left = (occupied / 3 + 1) * 2;
			} else {
				item.homeItem.left = occupied / 3 * 2;
			}
			item.homeItem.right = item.homeItem.left + 2;
		}
		return item;
	}

	/**
	 * Turns a HomeItemData into a tile. data.type must be 0, 1, 2 or 10, each of which picks a
	 * class. data.position must hold at least four Integers, in the order left, top, right,
	 * bottom. homeItem.type comes from HomeItemType.fromType, so type 2 becomes a CATEGORY on a
	 * TextCommonItem.
	 */
	public static HomeItemActionHandler createItemFromData(HomeItemData data) {
		HomeItemActionHandler item = null;
		if (data.type == 0) {
			item = new BackImageItem();
		} else if (1 == data.type) {
			item = new PersionCommonItem();
		} else if (2 == data.type) {
			item = new TextCommonItem();
		} else if (10 == data.type) {
			item = new BackImageItem();
		}

		// Size comes from the bounds. For example, position [14, 0, 15, 1] gives height 1 and
		// width 1.
		double height = ((Integer) data.position.get(3)).doubleValue()
				- ((Integer) data.position.get(1)).doubleValue();
		double width = ((Integer) data.position.get(2)).doubleValue()
				- ((Integer) data.position.get(0)).doubleValue();
		item.itemId = data.id;
		item.homeItem = new HomeItemInfo();
		item.homeItem.id = data.id;
		item.homeItem.gameId = data.gameId;
		item.homeItem.subtype = data.subtype;
		item.homeItem.background = data.image;
		item.homeItem.title = data.title;
		item.homeItem.left = (Integer) data.position.get(0);
		item.homeItem.top = (Integer) data.position.get(1);
		item.homeItem.right = (Integer) data.position.get(2);
		item.homeItem.bottom = (Integer) data.position.get(3);
		item.homeItem.height = height;
		item.homeItem.width = width;
		item.homeItem.type = HomeItemType.fromType(data.type);
		item.height = height;
		item.width = width;
		// Type 1 tiles replace the data's image with the fixed joypad icon and background.
		if (data.type == 1) {
			item.homeItem.icon = "assets://icon/ico_joypad.png";
			item.homeItem.background = "drawable/home_handle_itemview_bg";
		}

		return item;
	}

	/**
	 * Places count game tiles, one per call, each 2x2 and filled column by column starting from
	 * the right. The first call starts in the last column: left is count/3*2 when count is not a
	 * multiple of 3, and (count/3-1)*2 when it is. Each later call steps down two rows until
	 * bottom reaches 6, then moves one column left. For count 5 the (left, top) values are (2,0),
	 * (2,2), (2,4), (0,0), (0,2).
	 */
	public static HomeItemActionHandler createMyGameItem(GameRecord game, int count) {
		HomeItemActionHandler item = new BackImageItem();
		item.itemId = game.gameId;
		item.homeItem = new HomeItemInfo();
		item.homeItem.id = game.gameId;
		item.homeItem.gameId = game.gameId;
		item.homeItem.background = game.iconPath;
		item.homeItem.title = game.name;
		if ((cursorLeft == -1) && (cursorBottom == -1)) {
			if (count % 3 > 0) {
				cursorLeft = count / 3 * 2;
			} else {
				cursorLeft = (count / 3 - 1) * 2;
			}

			cursorTop = 0;
			cursorRight = cursorLeft + 2;
			cursorBottom = 2;
		} else if (cursorBottom < 6) {
			// Bottom is computed from the old top before top moves on, so both of them end up two
			// rows lower.
			cursorBottom = cursorTop + 2 + 2;
			cursorTop += 2;
		} else {
			cursorLeft -= 2;
			cursorRight = cursorLeft + 2;
			cursorTop = 0;
			cursorBottom = 2;
		}

		item.homeItem.left = cursorLeft;
		item.homeItem.top = cursorTop;
		item.homeItem.right = cursorRight;
		item.homeItem.bottom = cursorBottom;
		item.homeItem.height = 2.0;
		item.homeItem.width = 2.0;
		item.homeItem.type = HomeItemType.MYGAME;
		item.height = 2.0;
		item.width = 2.0;
		item.homeItem.packageName = game.packageName;
		item.priority = 100;
		// callInPass counts calls in this pass. Reaching count restores the sentinel values so the
		// next call starts a new layout.
		if (callInPass < count) {
			++callInPass;
		} else {
			cursorLeft = -1;
			cursorTop = -1;
			cursorRight = -1;
			cursorBottom = -1;
			callInPass = 1;
		}

		return item;
	}

	/**
	 * Attaches info itself, not a copy, and takes the size from info.width and info.height, which
	 * parse derives from the bounds.
	 */
	private static HomeItemActionHandler bindInfo(HomeItemActionHandler item,
			HomeItemInfo info) {
		item.homeItem = info;
		item.width = info.width;
		item.height = info.height;
		return item;
	}

	/**
	 * Chooses the class from info.type. COMMON gives a CommonItem. PERSIONCOMMON, CLEAN and
	 * MESSAGE give a PersionCommonItem through bindInfo. BACKIMAGE and SPECIAL give a
	 * BackImageItem, TEXTITEM a PersionCommonItem and CATEGORY a TextCommonItem, all sized from
	 * the bounds. Any other type, such as DOWNLOAD or MYGAME, returns null, and info.type must not
	 * be null.
	 */
	public static HomeItemActionHandler createItemFromInfo(HomeItemInfo info) {
		HomeItemActionHandler item = null;
		if (info.type.equals(HomeItemType.COMMON)) {
			item = bindInfo(new CommonItem(), info);
		} else if (info.type.equals(HomeItemType.PERSIONCOMMON)
				|| info.type.equals(HomeItemType.CLEAN)
				|| info.type.equals(HomeItemType.MESSAGE)) {
			item = bindInfo(new PersionCommonItem(), info);
		} else if ((info.type.equals(HomeItemType.BACKIMAGE))
				| (info.type.equals(HomeItemType.TEXTITEM)) | (info.type
				.equals(HomeItemType.SPECIAL))) {
			if (info.type.equals(HomeItemType.BACKIMAGE)) {
				item = new BackImageItem();
			} else if (info.type.equals(HomeItemType.TEXTITEM)) {
				item = new PersionCommonItem();
			} else if (info.type.equals(HomeItemType.SPECIAL)) {
				item = new BackImageItem();
			} else if (info.type.equals(HomeItemType.COMMON)) {
				item = new TextCommonItem();
			}

			item.homeItem = info;
			item.itemId = info.id;
			// In this branch the size is taken from the bounds rather than from info.width and
			// info.height.
			item.height = info.bottom - info.top;
			item.width = info.right - info.left;
			// Writes the joypad icon and background into the info object passed in, which this
			// item shares.
			if (HomeItemType.TEXTITEM == info.type) {
				item.homeItem.icon = "assets://icon/ico_joypad.png";
				item.homeItem.background = "drawable/home_handle_itemview_bg";
			}
		} else if (info.type.equals(HomeItemType.CATEGORY)) {
			item = new TextCommonItem();
			item.homeItem = info;
			item.width = info.right - info.left;
			item.height = info.bottom - info.top;
		}

		return item;
	}

	/**
	 * When list has more than one element, inserts five fixed category entries of type 2, with ids
	 * 6 to 10 and gameIds 100 to 104. Each is one row high in columns 14 to 15, covering rows 0 to
	 * 5. A list of zero or one element comes back unchanged.
	 */
	public static ArrayList addDefaultCategories(ArrayList list) {
		if (list.size() > 1) {
			HomeItemData action = new HomeItemData();
			HomeItemData role = new HomeItemData();
			HomeItemData shooting = new HomeItemData();
			HomeItemData racing = new HomeItemData();
			HomeItemData puzzle = new HomeItemData();
			action.id = 6;
			action.type = 2;
			action.title = "动作";
			action.gameId = 100;
			action.image = "drawable/home_other_itemview_bg";
			role.id = 7;
			role.type = 2;
			role.title = "角色";
			role.gameId = 101;
			role.image = "drawable/home_other_itemview_bg";
			shooting.id = 8;
			shooting.type = 2;
			shooting.title = "射击";
			shooting.gameId = 102;
			shooting.image = "drawable/home_other_itemview_bg";
			racing.id = 9;
			racing.type = 2;
			racing.title = "竞速";
			racing.gameId = 103;
			racing.image = "drawable/home_other_itemview_bg";
			puzzle.id = 10;
			puzzle.type = 2;
			puzzle.title = "益智";
			puzzle.gameId = 104;
			puzzle.image = "drawable/home_other_itemview_bg";
			ArrayList actionPosition = new ArrayList(4);
			actionPosition.add(Integer.valueOf(14));
			actionPosition.add(Integer.valueOf(0));
			actionPosition.add(Integer.valueOf(15));
			actionPosition.add(Integer.valueOf(1));
			action.position = actionPosition;
			ArrayList rolePosition = new ArrayList(4);
			rolePosition.add(Integer.valueOf(14));
			rolePosition.add(Integer.valueOf(1));
			rolePosition.add(Integer.valueOf(15));
			rolePosition.add(Integer.valueOf(2));
			role.position = rolePosition;
			ArrayList shootingPosition = new ArrayList(4);
			shootingPosition.add(Integer.valueOf(14));
			shootingPosition.add(Integer.valueOf(2));
			shootingPosition.add(Integer.valueOf(15));
			shootingPosition.add(Integer.valueOf(3));
			shooting.position = shootingPosition;
			ArrayList racingPosition = new ArrayList(4);
			racingPosition.add(Integer.valueOf(14));
			racingPosition.add(Integer.valueOf(3));
			racingPosition.add(Integer.valueOf(15));
			racingPosition.add(Integer.valueOf(4));
			racing.position = racingPosition;
			ArrayList puzzlePosition = new ArrayList(4);
			puzzlePosition.add(Integer.valueOf(14));
			puzzlePosition.add(Integer.valueOf(4));
			puzzlePosition.add(Integer.valueOf(15));
			puzzlePosition.add(Integer.valueOf(5));
			puzzle.position = puzzlePosition;
			// Every insert at index 1 pushes the earlier ones down. The first element stays in
			// front, and after it come puzzle, racing, shooting, role and action.
			list.add(1, action);
			list.add(1, role);
			list.add(1, shooting);
			list.add(1, racing);
			list.add(1, puzzle);
		}

		return list;
	}

	/**
	 * Replaces the items of the section at index 1, so sections needs at least two entries, with
	 * one HomeItemInfo per HomeItemData, each given sortWeight 200. Returns the same sections
	 * list. It returns null when sections is null or when dataList is null, and in the second case
	 * the section has already been emptied.
	 */
	public static ArrayList refreshSections(ArrayList sections, ArrayList dataList) {
		ArrayList result = null;
		if (sections != null) {
			HomeSection section = (HomeSection) sections.get(1);
			if (section.items.size() > 0) {
				section.items.clear();
			}

			if (dataList != null) {
				int i;
				for (i = 0; i < dataList.size(); ++i) {
					HomeItemInfo info = new HomeItemInfo();
					info.id = ((HomeItemData) dataList.get(i)).id;
					info.gameId = ((HomeItemData) dataList.get(i)).gameId;
					info.subtype = ((HomeItemData) dataList.get(i)).subtype;
					info.title = ((HomeItemData) dataList.get(i)).title;
					info.background = ((HomeItemData) dataList.get(i)).image;
					info.type = HomeItemType.fromType(((HomeItemData) dataList.get(i)).type);
					// The position of each data entry must hold at least four Integers.
					info.left = (Integer) ((HomeItemData) dataList.get(i)).position.get(0);
					info.top = (Integer) ((HomeItemData) dataList.get(i)).position.get(1);
					info.right = (Integer) ((HomeItemData) dataList.get(i)).position.get(2);
					info.bottom = (Integer) ((HomeItemData) dataList.get(i)).position.get(3);
					info.sortWeight = 200;
					section.items.add(info);
				}

				result = sections;
			}
		}

		return result;
	}

	/**
	 * Uses the same column rule as createUninstallItem and places the clean tile in rows 0 to 2.
	 */
	public static HomeItemActionHandler createCleanItem(int occupied) {
		HomeItemActionHandler item = new PersionCommonItem();
		item.homeItem = new HomeItemInfo();
		item.homeItem.id = 101;
		item.homeItem.title = "深度优化";
		item.homeItem.type = HomeItemType.CLEAN;
		item.homeItem.icon = "assets://icon/ico_accelerate.png";
		item.homeItem.background = "drawable/home_person_accelerate_itemview_bg";
		item.width = 2.0;
		item.height = 2.0;
		item.homeItem.left = 0;
		item.homeItem.top = 0;
		item.homeItem.right = 2;
		item.homeItem.bottom = 2;
		if (occupied != 0) {
			if (occupied % 3 > 0) {
				item.homeItem.left = (occupied / 3 + 1) * 2;
			} else {
				item.homeItem.left = occupied / 3 * 2;
			}
			item.homeItem.right = item.homeItem.left + 2;
		}
		return item;
	}

	/**
	 * Adds one type 2 HomeItemData for each GameCategory whose position is between 1 and 6, and
	 * only when sections has more than one element. Position p maps to [14, p-1, 15, p], so 3
	 * gives rows 2 to 3. Each entry is inserted at index 1, so later categories end up ahead of
	 * earlier ones.
	 */
	public static ArrayList
			addGameTypeItems(ArrayList sections, ArrayList items) {
		if (sections.size() > 1) {
			for (int i = 0; i < items.size(); i++) {
				if (((GameCategory) items.get(i)).position > 0
						&& ((GameCategory) items.get(i)).position <= 6) {
					HomeItemData categoryData = new HomeItemData();
					categoryData.id = ((GameCategory) items.get(i)).id;
					categoryData.type = 2;
					categoryData.title = ((GameCategory) items.get(i)).name;
					categoryData.image = "drawable/home_other_itemview_bg";
					ArrayList position = new ArrayList<Integer>(4);
					position.add(Integer.valueOf(14));
					position.add(Integer.valueOf(((GameCategory) items.get(i)).position - 1));
					position.add(Integer.valueOf(15));
					position.add(Integer.valueOf(((GameCategory) items.get(i)).position));
					categoryData.position = position;
					sections.add(1, categoryData);
				}
			}
		}
		return sections;
	}

	/**
	 * Uses the same column rule as createUninstallItem and places the download tile in rows 2 to
	 * 4.
	 */
	public static HomeItemActionHandler createDownloadItem(int occupied) {
		HomeItemActionHandler item = new PersionCommonItem();
		item.homeItem = new HomeItemInfo();
		item.homeItem.id = 101;
		item.homeItem.title = "下载管理";
		item.homeItem.type = HomeItemType.DOWNLOAD;
		item.homeItem.icon = "assets://icon/ico_download.png";
		item.homeItem.background = "drawable/home_person_accelerate_itemview_bg";
		item.width = 2.0;
		item.height = 2.0;
		item.homeItem.left = 0;
		item.homeItem.top = 2;
		item.homeItem.right = 2;
		item.homeItem.bottom = 4;
		if (occupied != 0) {
			if (occupied % 3 > 0) {
				item.homeItem.left = (occupied / 3 + 1) * 2;
			} else {
				item.homeItem.left = occupied / 3 * 2;
			}
			item.homeItem.right = item.homeItem.left + 2;
		}
		return item;
	}

	/**
	 * Reads a top-level array of section objects made of viewId, title and items, and skips
	 * unknown keys. Each item's position must be an array of exactly four numbers, or the reader
	 * throws. Width and height come from it, so [0, 0, 4, 2] gives width 4 and height 2. A section
	 * without items keeps items as null.
	 */
	@Override
	protected final Object parse(JsonReader jsonReader) throws IOException {
		ArrayList list = new ArrayList();

		jsonReader.beginArray();
		while (jsonReader.hasNext()) {
			jsonReader.beginObject();

			HomeSection item = new HomeSection();

			while (jsonReader.hasNext()) {

				String name = jsonReader.nextName();
				if ("viewId".equals(name)) {
					item.viewId = jsonReader.nextInt();
				} else if ("title".equals(name)) {
					item.title = jsonReader.nextString();
				} else if ("items".equals(name)) {
					jsonReader.beginArray();
					item.items = new ArrayList();

					while (jsonReader.hasNext()) {

						jsonReader.beginObject();

						HomeItemInfo info = new HomeItemInfo();
						while (jsonReader.hasNext()) {

							String key = jsonReader.nextName();
							if (key.equals("type")) {
								// An unknown type number becomes COMMON through fromType. An item
								// with no type key keeps a null type.
								info.type = HomeItemType.fromType(jsonReader
										.nextInt());
							} else if (key.equals("id")) {
								info.id = jsonReader.nextInt();
							} else if (key.equals("title")) {
								info.title = jsonReader.nextString();
							} else if (key.equals("background")) {
								info.background = jsonReader.nextString();
							} else if (key.equals("icon")) {
								info.icon = jsonReader.nextString();
							} else if (key.equals("position")) {
								jsonReader.beginArray();
								info.left = jsonReader.nextInt();
								info.top = jsonReader.nextInt();
								info.right = jsonReader.nextInt();
								info.bottom = jsonReader.nextInt();
								jsonReader.endArray();
							} else {
								jsonReader.skipValue();
							}
						}
						info.height = info.bottom - info.top;
						info.width = info.right - info.left;
						info.source = DataSource.LOCAL;
						item.items.add(info);
						jsonReader.endObject();
					}
					jsonReader.endArray();
				} else {
					jsonReader.skipValue();
				}
			}
			list.add(item);
			jsonReader.endObject();
		}
		jsonReader.endArray();
		return list;

	}

	@Override
	protected final String getAssetName() {
		return "home_layout.json";
	}

}
