/*
 * Builds a dark, focusable drop-down menu under an anchor view, with one text row for each action
 * the status code allows, and shows it at once. Each row dismisses the window before it acts. The
 * actions repeat the tile's click, open the system uninstall screen for the package, or delete the
 * downloaded package file and its record. After a delete, a HOMEDOWNLOAD event is posted so
 * listeners can refresh.
 */
package com.raltaria.shitougame.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.model.home.BackImageItem;

import java.io.File;

/**
 * 游戏格子的菜单：按状态（0 下载中，1 已下载，2 已安装，3 只有下载文件）给出可用的操作
 */
public final class PopupMenuHelper {

    public PopupWindow createPopupWindow(final Context context, View anchor, final BackImageItem item, View target,
            int status, final String path) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.DKGRAY);
        final PopupWindow window = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        // 第一项：继续/暂停、安装或打开，与点击格子相同
        String first = status == 0 ? "暂停/继续" : status == 2 ? "打开" : "安装";
        // Status 3 has only a file, so it gets no first row. Status 2 gets open and uninstall,
        // status 1 gets install and delete, and status 0 gets only pause/continue.
        if (status != 3) {
            addItem(menu, first, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    item.handleClick(context);
                }
            });
        }
        if (status == 2) {
            addItem(menu, "卸载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_DELETE,
                            Uri.parse("package:" + item.homeItem.packageName)));
                }
            });
        } else if (status == 1 || status == 3) {
            addItem(menu, "删除安装包", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    DetailDataStore store = DetailDataStore.getInstance(context);
                    // The stored record's localPath takes priority over the path argument, which
                    // is used only when no download record exists for this game id.
                    DownloadGameInfo record = DetailDataStore.queryDownload("id", String.valueOf(item.homeItem.gameId));
                    String file = record != null ? record.localPath : path;
                    store.removeGame(item.homeItem.gameId);
                    if (file != null) {
                        new File(file).delete();
                    }
                    // Posted after both the record and the file are removed, so listeners see the
                    // updated state.
                    EventDispatcher.getInstance().post(new EventMessage("HOMEDOWNLOAD"));
                }
            });
        }
        window.showAsDropDown(anchor);
        return window;
    }

    private static void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView view = new TextView(menu.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Padding is in raw pixels; making each row focusable lets key navigation move between the
        // rows.
        view.setPadding(24, 12, 24, 12);
        view.setFocusable(true);
        view.setOnClickListener(listener);
        menu.addView(view);
    }
}
