/*
 * Asks the server whether one package is a known app and turns the JSON reply into a typed result.
 * JsonLoader's query(packageName) goes through buildUrl for the address and parseJson for the
 * body. parseJson first gathers every string field of "data" into a map. It then builds a
 * VideoInfo for status 1, a BlackListEntry for status 2 or a bare QueryResult otherwise, and
 * stamps the status on whichever it built.
 */
package com.raltaria.common.data.query;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.db.blackList.BlackListEntry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用检测：按包名查询应用是游戏（status 2，BlackListEntry）、影视应用（status 1，VideoInfo）还是未知应用
 */
public class DataListener extends JsonLoader {

    @Override
    protected String buildUrl(Object... args) {
        // Only args[0] is used. Concatenating with "" turns a null into "null" before it is
        // percent-encoded.
        return API_BASE + "/app/check?packagename=" + Uri.encode("" + args[0]);
    }

    @Override
    protected Object parseJson(JsonReader reader) throws IOException {
        // status stays 0 when the reply has no "status" key, which leads to the plain QueryResult
        // branch.
        int status = 0;
        Map<String, String> data = new HashMap<String, String>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("status".equals(name)) {
                status = reader.nextInt();
            } else if ("data".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // Null values are skipped, so data.get returns null for them just as for
                    // absent keys. Numeric values in "data" are read as strings by nextString.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        data.put(key, reader.nextString());
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        QueryResult result;
        if (status == 1) {
            VideoInfo video = new VideoInfo();
            video.setPackageName(data.get("packagename"));
            video.setAppLabel(data.get("appname"));
            video.setLevel(data.get("datarate"));
            video.setLink(data.get("testlink1"));
            video.setLinkTwo(data.get("testlink2"));
            video.setId(toInt(data.get("id")));
            video.setAppType(toInt(data.get("apptype")));
            result = video;
        } else if (status == 2) {
            BlackListEntry game = new BlackListEntry();
            game.setId(toInt(data.get("id")));
            game.setGameId(toInt(data.get("gameid")));
            game.setPackageName(data.get("packagename"));
            game.setGameName(data.get("gamename"));
            // The game name also serves as the app label, so both getters return the same text.
            game.setAppLabel(data.get("gamename"));
            game.setCategory(toInt(data.get("category")));
            game.setVersion(data.get("version"));
            game.setVersionCode(toInt(data.get("versioncode")));
            result = game;
        } else {
            result = new QueryResult();
        }
        result.setStatus(status);
        return result;
    }

    /**
     * Missing or non-numeric fields become 0, because Integer.parseInt(null) also throws
     * NumberFormatException. For example toInt(null) is 0 and toInt("12") is 12.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
