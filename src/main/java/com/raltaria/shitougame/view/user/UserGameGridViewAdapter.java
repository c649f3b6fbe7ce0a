/*
 * Supplies UserGameGridItemView tiles for a list of GameInstallInfo objects. It reuses recycled
 * views through a GameGridItem holder kept in each view's tag. getView either inflates a new tile
 * and stores the holder, or reads the holder back from a recycled view and calls destroy on its
 * tile before filling it with the entry at that position.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltaria.common.data.db.game.GameInstallInfo;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.install.GameGridItem;

import java.util.ArrayList;

public class UserGameGridViewAdapter extends BaseAdapter {

	private ArrayList sBaseInfos = null;
	private Context context = null;

	public UserGameGridViewAdapter(Context context, ArrayList sBaseInfos) {
		this.context = context;
		this.sBaseInfos = sBaseInfos;
	}

	@Override
	public int getCount() {
		// The list must be non-null, and every element must be a GameInstallInfo or the cast in
		// getView fails.
		return sBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList sBaseInfos) {
		// Only swaps the reference; the grid picks up the new list after notifyDataSetChanged is
		// called.
		this.sBaseInfos = sBaseInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameGridItem item = null;
		if (convertView == null) {
			item = new GameGridItem();
			if (item.gridView == null) {
				item.gridView = (UserGameGridItemView) LayoutInflater.from(
						context).inflate(R.layout.usergame_grid_item, null);
			}
			convertView = item.gridView;
			convertView.setTag(item);
		} else {
			// Recycled view: release the old item's state before refilling
			item = (GameGridItem) convertView.getTag();
			if (item.gridView != null) {
				item.gridView.destroy();
			}
		}

		GameInstallInfo gameInfo = (GameInstallInfo) sBaseInfos
				.get(position);
		// 更新用户列表区域下的数据
		item.gridView.fillViewData(gameInfo);
		return convertView;

	}

}
