/*
 * Measures the time since a given start Date and reports accumulatedValue as an average per whole
 * second elapsed.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.content.Context;

import java.util.Date;

public final class ElapsedTimer{
public int sampleCount;	// 采样点数
public long accumulatedValue;	// 累计的值
public final String fallbackLabel = "测试中断";
private Context context;
private Date startTime;

 public ElapsedTimer(Context context, Date startTime) {
	sampleCount = 0;
	accumulatedValue = 0;
    this.context = context;
    this.startTime = startTime;
}

public long elapsedMillis() {
	return new Date().getTime() - startTime.getTime();
}
    
public String averageRateText() {
	long seconds = elapsedMillis() / 1000;
	// Division is on whole numbers: 5000 accumulated over 2500 ms gives 2 seconds and "2500";
	// under one second returns fallbackLabel instead.
	return seconds > 0 ? (accumulatedValue / seconds) + ""
			: fallbackLabel;
}
}
