/*
 * Callback for the first home load. The returned sections, with default categories added, go to
 * the CMS page of the gallery, and the raw list is passed to insertToDb with the value 1.
 */
package com.raltaria.shitougame.view.home;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;

import java.util.ArrayList;

final class HomeMasterFirstLoadCallback extends
		StatusCallback {
	
 final	HomeMasterLayout layout;
	
	HomeMasterFirstLoadCallback(HomeMasterLayout layout){
    	this.layout = layout;
    }
	/**
	 * First-load failures are ignored.
	 */
	@Override
	public final void onFailure() {

	}
	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object data) {
		
		ArrayList sections = (ArrayList)data;
		sections = HomeLayoutFactory.addDefaultCategories(sections);
		layout.mGallery.updateSections(sections);
		// Stores the data argument, not the result of addDefaultCategories.
		layout.insertToDb((ArrayList)data, 1);
	}

}
