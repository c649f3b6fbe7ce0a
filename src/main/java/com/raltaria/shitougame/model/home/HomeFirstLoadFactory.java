/*
 * Reads the first_load.json asset into an ArrayList of HomeItemData entries, the form that
 * HomeLayoutFactory.createItemFromData and refreshSections take as input.
 */
package com.raltaria.shitougame.model.home;

import android.content.Context;
import android.util.JsonReader;

import com.raltaria.common.data.AssetJsonFactoryBase;
import com.raltaria.common.data.cms.home.HomeItemData;

import java.io.IOException;
import java.util.ArrayList;

public class HomeFirstLoadFactory extends AssetJsonFactoryBase {

	public HomeFirstLoadFactory(Context context) {
		super(context);
	}

	@Override
	protected final String getAssetName() {
		return "first_load.json";
	}

	/**
	 * Expects a top-level object whose data array holds one object per tile. Other top-level keys
	 * and unknown tile keys are skipped. The key gameid fills gameId and img fills image. The
	 * position array is read at any length, but the layout methods read its first four entries as
	 * left, top, right and bottom.
	 */
	@Override
	protected final Object parse(JsonReader jsonReader) throws IOException {
		ArrayList items = new ArrayList(20);

		jsonReader.beginObject();
		while (jsonReader.hasNext()) {
			String str;
			str = jsonReader.nextName();
			if (str.equals("data")) {
				jsonReader.beginArray();
				while (jsonReader.hasNext()) {

					jsonReader.beginObject();
					HomeItemData itemData = new HomeItemData();
					while (jsonReader.hasNext()) {

						str = jsonReader.nextName();
						if (str.equals("type")) {

							itemData.type = jsonReader.nextInt();
						} else if (str.equals("id")) {
							itemData.id = jsonReader.nextInt();
						} else if (str.equals("gameid")) {
							itemData.gameId = jsonReader.nextInt();
						} else if (str.equals("title")) {
							itemData.title = jsonReader.nextString();
						} else if (str.equals("img")) {
							itemData.image = jsonReader.nextString();
						} else if (str.equals("position")) {
							ArrayList position = new ArrayList(4);
							jsonReader.beginArray();
							while (jsonReader.hasNext()) {
								position.add(Integer.valueOf(jsonReader.nextInt()));
							}
							itemData.position = position;
							jsonReader.endArray();
						} else {
							jsonReader.skipValue();
						}
					}
					items.add(itemData);
					jsonReader.endObject();
				}
				jsonReader.endArray();
			} else
				jsonReader.skipValue();
		}
		jsonReader.endObject();
		return items;
	}
}
