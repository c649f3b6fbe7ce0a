/*
 * Game list screen. createView adds the list name as a large line, then starts a JsonLoader for
 * the category; on success it appends one smaller line per game name. Nothing is cleared, so each
 * createView call appends to what is already shown. destroy cancels a running request.
 */
package com.raltaria.shitougame.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltaria.common.data.JsonLoader;
import com.raltaria.common.data.StatusCallback;
import com.raltaria.shitougame.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 游戏列表页的主区域：列表名称和该分类下的游戏（每个游戏一行名称）
 */
public class ListMasterLayout extends LinearLayout {
    private JsonLoader loader;

    public ListMasterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示列表名称，并向服务器请求分类listId的游戏
     * @param listId 分类id
     * @param listName 列表名称
     */
    public void createView(int listId, String listName) {
        addText(listName, 36);
        loader = new JsonLoader() {
            @Override
            protected String buildUrl(Object... args) {
                // args[0] is the listId passed to query below.
                return API_BASE + "/category/games?id=" + args[0];
            }

            /** {"data":[{"name":...}, ...]} → 游戏名称列表 */
            @Override
            protected Object parseJson(JsonReader reader) throws IOException {
                return readData(reader, new ItemReader() {
                    @Override
                    public Object read(JsonReader reader) throws IOException {
                        // Reads the fields of one game entry and keeps only "name". An entry
                        // without one yields null, which setText shows as empty text.
                        String name = null;
                        while (reader.hasNext()) {
                            if ("name".equals(reader.nextName())) {
                                name = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                        return name;
                    }
                });
            }
        };
        loader.setCallback(new StatusCallback() {
            @Override
            public void onSuccess(Object obj) {
                for (Object name : (ArrayList) obj) {
                    addText((String) name, 24);
                }
            }

            @Override
            public void onFailure() {
            }
        });
        loader.query(listId);
    }

    /** 停止加载 */
    public void destroy() {
        // Does nothing before createView, while loader is still null.
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * size is in sp, as TextView.setTextSize uses by default; the vertical padding of 10 is in raw
     * pixels.
     */
    private void addText(String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(getResources().getColor(R.color.screen_text));
        view.setPadding(0, 10, 0, 10);
        addView(view);
    }
}
