package com.raltaria.common.data.remote.factory;

import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.category.type.GameCategory;

import java.io.IOException;
import java.util.ArrayList;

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
        ArrayList<GameCategory> list = new ArrayList<GameCategory>();
        reader.beginObject();
        while (reader.hasNext()) {
            if (!"data".equals(reader.nextName())) {
                reader.skipValue();
                continue;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                GameCategory category = new GameCategory();
                reader.beginObject();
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
                reader.endObject();
                list.add(category);
            }
            reader.endArray();
        }
        reader.endObject();
        return list;
    }
}
