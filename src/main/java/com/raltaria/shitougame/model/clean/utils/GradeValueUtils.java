/*
 * Holds zero-initialised score and size fields plus a Context; the code gives it no behaviour.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.content.Context;

public class GradeValueUtils {
	 double baseScore = 0;
	 long cacheBytes = 0;
	 long storageBytes = 0;
	 float ratio = 0;
	 long memoryBytes = 0;

	Context context;

	public GradeValueUtils(Context context) {
		this.context = context;
	}
}
