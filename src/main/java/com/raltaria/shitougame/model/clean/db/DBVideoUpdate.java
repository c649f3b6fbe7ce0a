/*
 * Finds installed apps whose package name is not yet in the local games table and requests video
 * info for each app in turn. DataListener reports each reply to UpdateCallback, which posts
 * message 1 to UpdateHandler on the main looper. The handler advances index and sends the next
 * query. After the last app, it replaces the video table with the collected results. The
 * constructor starts all of this at once.
 */
package com.raltaria.shitougame.model.clean.db;

import android.content.Context;
import android.os.Handler;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.blackList.InstalledLocalGamesFactory;
import com.raltaria.common.data.query.DataListener;
import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.shitougame.location.installed.game.ObtainLocationGameInfomation;

import java.util.ArrayList;
import java.util.List;

public class DBVideoUpdate {
	Context context = null;
	List<BlackListEntry> games = null;
	List<VideoInfo> videos = null;
	
	/**
	 * Index of the game whose query is in flight; the first query uses 0 and UpdateHandler
	 * increments it.
	 */
	int index = 0;
	DataListener request = null;
	Handler handler = null;

	StatusCallback callback = new UpdateCallback(this); 
	
	public DBVideoUpdate(Context context){
		this.context = context;
		handler = new UpdateHandler(this, context.getMainLooper());
		
		startUpdate();
	}
	
	// 只为本地游戏表中还没有记录的已安装游戏请求视频信息
	private void startUpdate(){
		games = new ArrayList();
		
		List<BlackListEntry> apps  = ObtainLocationGameInfomation.getInstalledApps(context);
		InstalledLocalGamesFactory factory = new InstalledLocalGamesFactory(context);
		
		for(int i=0; i<apps.size(); i++){
			BlackListEntry app = apps.get(i);
			
			if (factory.findByField("PackageName", app.getPackageName()) == null){
				games.add(app);
				continue;
			}
		}
		
		// With no new games, no query is sent and the video table is left as it was.
		if (games.size() > 0){
			videos = new ArrayList();
			
			request = new DataListener();
			request.setCallback(callback);
			request.query(games.get(index).getPackageName()); 
		}
	}
}
