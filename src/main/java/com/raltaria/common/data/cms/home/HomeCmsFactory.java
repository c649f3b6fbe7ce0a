/*
 * Requests the home-page CMS cells from a fixed path and turns each object in the response's
 * "data" array into a HomeItemData through readData(). Keys are matched by name, so their order in
 * the JSON does not matter.
 */
package com.raltaria.common.data.cms.home;

import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 首页CMS格子（与first_load.json格式相同）
 */
public class HomeCmsFactory extends JsonLoader {

    @Override
    protected String buildUrl(Object... args) {
        // The arguments are ignored, so every query() requests the same address.
        return API_BASE + "/cms/home";
    }

    @Override
    protected Object parseJson(JsonReader reader) throws IOException {
        return readData(reader, new ItemReader() {
            @Override
            public Object read(JsonReader reader) throws IOException {
                // A key missing from an object leaves its field at the default: 0 for the ints,
                // null for title, image and position.
                HomeItemData data = new HomeItemData();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("type".equals(name)) {
                        data.type = reader.nextInt();
                    } else if ("id".equals(name)) {
                        data.id = reader.nextInt();
                    } else if ("gameid".equals(name)) {
                        data.gameId = reader.nextInt();
                    } else if ("subtype".equals(name)) {
                        data.subtype = reader.nextInt();
                    } else if ("title".equals(name)) {
                        data.title = reader.nextString();
                    } else if ("img".equals(name)) {
                        data.image = reader.nextString();
                    } else if ("position".equals(name)) {
                        // For example "position":[0,0,2,1] becomes a list of four Integers in the
                        // same order.
                        data.position = new ArrayList();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            data.position.add(Integer.valueOf(reader.nextInt()));
                        }
                        reader.endArray();
                    } else {
                        // Unknown keys are skipped, so extra server fields do not stop parsing.
                        reader.skipValue();
                    }
                }
                return data;
            }
        });
    }
}
