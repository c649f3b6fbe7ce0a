/*
 * Looks up one app by package name. buildUrl records the requested name and builds the query URL.
 * parseJson then turns the response's "data" array into VideoInfo objects and returns the first
 * one whose package name matches, or null. The name travels between the two calls in a field, so
 * buildUrl must run before parseJson for each lookup.
 */
package com.raltaria.common.data.query;

import android.util.JsonReader;

import com.raltaria.common.data.JsonLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 影视检测解析
 *
 */
public final class VideoInfoParser extends JsonLoader {
    /**
     * Written by buildUrl and read only by the final search in parseJson.
     */
    String packageName = "";

    @Override
    protected final Object parseJson(JsonReader reader)
            throws IOException {
        List videos = new ArrayList();
        // The top level must be an object; keys other than "data" are skipped whole, so extra
        // fields are harmless.
        reader.beginObject();
        while (reader.hasNext()) {
            if ("data".equals(reader.nextName())) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    VideoInfo video = new VideoInfo();
                    // Keys may come in any order; unknown keys reach skipValue and leave those
                    // fields at their defaults.
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if ("packagename".equals(name)) {
                            video.setPackageName(reader.nextString());
                            continue;
                        }
                        if ("appname".equals(name)) {
                            video.setAppLabel(reader.nextString());
                            continue;
                        }
                        if ("datarate".equals(name)) {
                            video.setLevel(reader.nextString());
                            continue;
                        }
                        if ("testlink1".equals(name)) {
                            video.setLink(reader.nextString());
                            continue;
                        }
                        if ("testlink2".equals(name)) {
                            video.setLinkTwo(reader.nextString());
                            continue;
                        }
                        if ("id".equals(name)) {
                            video.setId(reader.nextInt());
                            continue;
                        }
                        if ("apptype".equals(name)) {
                            video.setAppType(reader.nextInt());
                            continue;
                        }
                        reader.skipValue();
                    }
                    reader.endObject();
                    videos.add(video);
                }
                reader.endArray();
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
        reader.close();
        // Linear scan keeps the first match only. For example, a request for "com.a" against
        // [com.b, com.a, com.a] returns the second element.
        VideoInfo match = null;
        for (int i = 0; i < videos.size(); i++) {
            VideoInfo item = (VideoInfo) videos.get(i);
            if (this.packageName.equals(item.getPackageName())) {
                match = item;
                break;
            }
        }
        return match;
    }

    @Override
    protected final String buildUrl(Object... args) {
        // Concatenating with "" turns the argument into text, so a null becomes "null"; an empty
        // args array throws here.
        this.packageName = ("" + args[0]);
        return "http://api.videocheck.example/v1/video/check/search?token=YOUR_API_TOKEN&version=1.0&packagename="
                + this.packageName;
    }
}
