/*
 * Holds a context given to the constructor, alongside numeric grade, size and speed fields that
 * all start at zero.
 */
package com.raltaria.shitougame.model.clean;

import android.content.Context;

public class GradeValueUtils {
	Context context;
	double gradeValue = 0;
	long  cacheSize = 0;
	long memorySize = 0;
	float speedValue = 0;
	long storageSize = 0;
	public GradeValueUtils(Context context) {
		this.context = context;
	}

}
