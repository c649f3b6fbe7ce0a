/*
 * Detail page that looks up a name for the game id passed in the intent and shows that name above
 * the numbered id text. describeGame is static and package-visible and needs only a Context.
 */
package com.raltaria.shitougame;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;

/**
 * 游戏详情页面：显示传入的游戏id（DETAIL_ID_EXTRA）和应用记录中该游戏的名称
 */
public class ChannelDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.channel_detail_title);
        ((TextView) findViewById(R.id.screen_info)).setText(
                describeGame(this, getIntent().getIntExtra("DETAIL_ID_EXTRA", 0)));
    }

    /**
     * 游戏编号，前面加上下载记录、安装记录或本机已安装游戏中的名称（有记录时）
     */
    static String describeGame(Context context, int gameId) {
        // The id text is always included, so an unknown id still shows its number. A missing extra
        // gives id 0.
        String text = context.getString(R.string.detail_id, gameId);
        String key = String.valueOf(gameId);
        // Called before the static queries below; its return value is not used.
        DetailDataStore.getInstance(context);
        String name = null;
        DownloadGameInfo download = DetailDataStore.queryDownload("id", key);
        InstalledGameInfo installed = DetailDataStore.queryInstalled("id", key);
        // Precedence runs: download record, then install record, then the installed game list.
        if (download != null) {
            name = download.name;
        } else if (installed != null) {
            name = installed.name;
        } else {
            // The loop does not break, so when several entries share the id, the last one's name
            // wins.
            for (BlackListEntry entry : GameApplication.installedGameList) {
                if (entry.getGameId() == gameId) {
                    name = entry.getGameName();
                }
            }
        }
        // A name of "Foo" gives "Foo", a newline, then the id text. With no name, or a matching
        // record whose name is null, the result is just the id text.
        return name == null ? text : name + "\n" + text;
    }
}
