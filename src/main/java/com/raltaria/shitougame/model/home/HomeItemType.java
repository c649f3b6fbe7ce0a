/*
 * Lists the kinds of home page tile and maps the numeric type found in the JSON data onto them.
 */
package com.raltaria.shitougame.model.home;

public enum HomeItemType {

	BACKIMAGE,
	TEXTITEM,
	COMMON,
	PERSIONCOMMON,
	CLEAN,
	DOWNLOAD,
	MESSAGE,
	CATEGORY,
	STORED,
	SPECIAL,
	MYGAME;

	/**
	 * Maps 0 through 8 and 10 to fixed constants, for example 2 to CATEGORY, 3 to COMMON and 8 to
	 * MYGAME. Any other number, 9 included, falls back to COMMON, so the result is never null and
	 * MESSAGE is never returned.
	 */
	public static HomeItemType fromType(int type) {
		HomeItemType result = null;
		if (type == 0) {
			result = BACKIMAGE;
		} else {
			if (1 == type) {
				result = TEXTITEM;
			} else if (2 == type) {
				result = CATEGORY;
			} else {
				if (3 == type) {
					result = COMMON;
				} else if (4 == type) {
					result = PERSIONCOMMON;
				} else if (5 == type) {
					result = CLEAN;
				} else if (6 == type) {
					result = DOWNLOAD;
				} else if (7 == type) {
					result = STORED;
				} else if (8 == type) {
					result = MYGAME;
				} else if (10 == type) {
					result = SPECIAL;
				} else {
					return COMMON;
				}

			}
		}

		return result;
	}

}
