/*
 * Callback for HomeMasterLayout's first section load. On failure it shows the network error tip.
 * On success it trims and refreshes the section list, passes it to the gallery and the tab view,
 * and starts the game catalog query.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.util.TabConfig;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;
import com.raltaria.shitougame.utils.NetworkTipHelper;

import java.util.ArrayList;

final class HomeMasterInitCallback extends StatusCallback {
 final	HomeMasterLayout layout;
	HomeMasterInitCallback(HomeMasterLayout homeMasterLayout){
    	layout = homeMasterLayout;
    }
	@Override
	public final void onFailure() {
		NetworkTipHelper.showNetworkError(layout.getContext());

	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object data) {
		ArrayList sections = (ArrayList)data;
		if(!TabConfig.isSecondTabEnabled()){
			// sections aliases data, so the tab view below also gets the list without its second
			// entry; a list with fewer than two entries makes remove(1) throw.
			sections.remove(1);
		}
		if(!GameApplication.notFirstStart){
			layout.mFirstLoadFactory.load();
		}
		sections = HomeLayoutFactory
				   .refreshSections(sections, layout.getFromDb(1));
		layout.mGallery.setSections(sections);
		layout.mTabView.createView((ArrayList)data);
		layout.mGameCatalogFactory.query(new Object[0]);
	}

}
