/*
 * Receives each video query reply and always posts message 1 to the owner's handler, on failure as
 * well as success. A failed query therefore moves on to the next game instead of ending the run.
 */
package com.raltaria.shitougame.model.clean.db;

import android.util.Log;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.query.QueryResult;
import com.raltaria.common.data.query.VideoInfo;

final class UpdateCallback extends StatusCallback {
	final DBVideoUpdate owner;
	
	UpdateCallback(DBVideoUpdate owner){
		this.owner = owner;
	}

	@Override
	public void onFailure() {
		Log.d("DBVideoUpdate", "HttpFailHandler");
		owner.handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(Object result) {
		QueryResult video = (QueryResult) result;
		
		if (video.getStatus() == 1){
			Log.d("DBVideoUpdate", "Enter the videoHandler.HttpSucessHandler(video)");
			// Only status 1 results are kept; a result that is not a VideoInfo is added as null.
			owner.videos.add(video instanceof VideoInfo ? (VideoInfo) video : null);
		}
		
		owner.handler.sendEmptyMessage(1);
	}
}
