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
    String packageName = "";

    @Override
    protected final Object parseJson(JsonReader paramJsonReader)
            throws IOException {
        List localArrayList = new ArrayList();
        paramJsonReader.beginObject();
        while (paramJsonReader.hasNext()) {
            if ("data".equals(paramJsonReader.nextName())) {
                paramJsonReader.beginArray();
                while (paramJsonReader.hasNext()) {
                    paramJsonReader.beginObject();
                    VideoInfo localv2 = new VideoInfo();
                    while (paramJsonReader.hasNext()) {
                        String str = paramJsonReader.nextName();
                        if ("packagename".equals(str)) {
                            localv2.setPackageName(paramJsonReader.nextString());
                            continue;
                        }
                        if ("appname".equals(str)) {
                            localv2.setAppLabel(paramJsonReader.nextString());
                            continue;
                        }
                        if ("datarate".equals(str)) {
                            localv2.setLevel(paramJsonReader.nextString());
                            continue;
                        }
                        if ("testlink1".equals(str)) {
                            localv2.setLink(paramJsonReader.nextString());
                            continue;
                        }
                        if ("testlink2".equals(str)) {
                            localv2.setLinkTwo(paramJsonReader.nextString());
                            continue;
                        }
                        if ("id".equals(str)) {
                            localv2.setId(paramJsonReader.nextInt());
                            continue;
                        }
                        if ("apptype".equals(str)) {
                            localv2.setAppType(paramJsonReader.nextInt());
                            continue;
                        }
                        paramJsonReader.skipValue();
                    }
                    paramJsonReader.endObject();
                    localArrayList.add(localv2);
                }
                paramJsonReader.endArray();
                continue;
            }
            paramJsonReader.skipValue();
        }
        paramJsonReader.endObject();
        paramJsonReader.close();
        VideoInfo localv = null;
        for (int i = 0; i < localArrayList.size(); i++) {
            VideoInfo item = (VideoInfo) localArrayList.get(i);
            if (this.packageName.equals(item.getPackageName())) {
                localv = item;
                break;
            }
        }
        return localv;
    }

    @Override
    protected final String buildUrl(Object... paramArrayOfObject) {
        this.packageName = ("" + paramArrayOfObject[0]);
        return "http://api.videocheck.example/v1/video/check/search?token=YOUR_API_TOKEN&version=1.0&packagename="
                + this.packageName;
    }
}
