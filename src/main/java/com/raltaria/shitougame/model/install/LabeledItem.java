/*
 * A TextBaseItem that adds a label, empty by default, and a labelId, -1 by default.
 */
package com.raltaria.shitougame.model.install;

import com.raltaria.shitougame.base.TextBaseItem;

public final class LabeledItem extends TextBaseItem {
	public String label = "";
	public int labelId = -1;

	public LabeledItem(String text) {
		super(text);
		labelId = -1;
	}

}
