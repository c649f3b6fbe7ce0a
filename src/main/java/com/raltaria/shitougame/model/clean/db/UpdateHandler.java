/*
 * Runs on the main looper and steps through the owner's game list one reply at a time. Message 0
 * is ignored.
 */
package com.raltaria.shitougame.model.clean.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltaria.common.data.db.video.VideoFactory;
import com.raltaria.common.data.query.DataListener;

final class UpdateHandler extends Handler {
	final DBVideoUpdate owner;
	
	UpdateHandler(DBVideoUpdate owner, Looper looper){
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		case 0:
			break;
			
		case 1:
		{
			// 依次请求下一个游戏，全部完成后写入数据库
			owner.index++;
			
			if (owner.index < owner.games.size()){
				owner.request = new DataListener();
				owner.request.setCallback(owner.callback);
				owner.request.query(owner.games.get(owner.index).getPackageName());
			}else{
				VideoFactory factory = new VideoFactory(owner.context);
				
				// Clearing first means the table holds only this run's videos.
				factory.clear();
				factory.insertAll(owner.videos);
			}
		}
		}
	}
}
