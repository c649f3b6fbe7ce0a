/*
 * Its only work is to start FinishDelayThread, which closes the activity; nothing else happens in
 * its lifecycle.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏加速时短暂打开的透明页面，1秒后由FinishDelayThread关闭
 */
public class CleanBridgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FinishDelayThread(this).start();
	}
}
