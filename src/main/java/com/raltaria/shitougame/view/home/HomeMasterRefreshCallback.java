/*
 * Callback for a HomeMasterLayout section refresh. Both outcomes call loadThirdInstallDatas and
 * push MyGamegridViewdata to the gallery; failure also shows the network error tip.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;
import com.raltaria.shitougame.utils.NetworkTipHelper;

import java.util.ArrayList;

final class HomeMasterRefreshCallback extends
		StatusCallback {
	
final	HomeMasterLayout layout;
	
	HomeMasterRefreshCallback(HomeMasterLayout layout){
    	this.layout = layout;
    }

	@Override
	public final void onFailure() {

		layout.loadThirdInstallDatas();
		layout.mGallery
				.setMyGameData(layout.MyGamegridViewdata);
		NetworkTipHelper.showNetworkError(layout.getContext());
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object data) {
		// On success the game-type items from GameApplication.categoryList are added, the gallery
		// is updated, and the result is stored with insertToDb under the same 1 that
		// HomeMasterInitCallback passes to getFromDb.
		ArrayList sections = HomeLayoutFactory.addGameTypeItems(
				(ArrayList)data,GameApplication.categoryList);
	     layout.loadThirdInstallDatas();
		 layout.mGallery.setMyGameData(layout.MyGamegridViewdata);
		 layout.onItemChanged(0);
		 layout.mGallery.updateSections(sections);
		 layout.insertToDb(sections, 1);
			// When the list is non-empty, the my-game data is pushed again and item 0 is
			// reselected, this time after updateSections.
			if(layout.MyGamegridViewdata.size()>0){
				layout.mGallery.setMyGameData(layout.MyGamegridViewdata);
				layout.onItemChanged(0); 
			}

	}

}
