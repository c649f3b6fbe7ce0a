/*
 * Callback for HomeMasterLayout's category request. Success swaps in the new category list and
 * only then starts the home data query through mHomeFactory. Failure fills the my-games page from
 * layout data and shows an HTTP error notice.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.utils.AppUtils;

import java.util.ArrayList;

final class HomeMasterCatalogCallback extends
		StatusCallback {
	
 final	HomeMasterLayout layout;
	
	HomeMasterCatalogCallback(HomeMasterLayout layout){
    	this.layout = layout;
    }

	@Override
	public final void onFailure() {

		// loadThirdInstallDatas runs before MyGamegridViewdata is handed to page 0 of the gallery.
		layout.loadThirdInstallDatas();
		layout.mGallery
				.setMyGameData(layout.MyGamegridViewdata);
		AppUtils.showNotice(layout.getContext(), 
				layout.getContext().getString(
						R.string.infomation_notice),layout.getContext().getString(R.string.http_fail));

	}

	/**
	 * Category load: categories must be in place before the home data request.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object data) {
		ArrayList category = (ArrayList) data;
		// Empties the old list object before replacing the reference, so earlier holders see it
		// empty. If data is that same list, it gets emptied too.
		GameApplication.categoryList.clear();
		GameApplication.categoryList = category;
		layout.mHomeFactory.query(new Object[0]);
	}

}
