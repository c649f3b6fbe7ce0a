/*
 * Loads the game category list from the catalog endpoint, which takes no arguments. parseJson
 * hands each array item to the ItemReader through JsonLoader's readData, and readData returns the
 * list of GameCategory objects. The item reader fills id, name and position and skips any other
 * key.
 */
package com.raltaria.common.data.remote.factory;

import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.category.type.GameCategory;

import java.io.IOException;

/**
 * 游戏分类列表
 */
public class GameCatalogFactory extends JsonLoader {

    @Override
    protected String buildUrl(Object... args) {
        return API_BASE + "/game/catalog";
    }

    @Override
    protected Object parseJson(JsonReader reader) throws IOException {
        return readData(reader, new ItemReader() {
            @Override
            public Object read(JsonReader reader) throws IOException {
                GameCategory category = new GameCategory();
                // The loop starts inside an item object without calling beginObject, so readData
                // must already have opened the item and must close it afterwards.
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("id".equals(name)) {
                        category.id = reader.nextInt();
                    } else if ("name".equals(name)) {
                        category.name = reader.nextString();
                    } else if ("position".equals(name)) {
                        category.position = reader.nextInt();
                    } else {
                        reader.skipValue();
                    }
                }
                return category;
            }
        });
    }
}
