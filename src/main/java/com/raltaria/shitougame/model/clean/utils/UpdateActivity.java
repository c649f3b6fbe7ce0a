/*
 * Shows the update dialog for the static updateInfo as soon as it is created. Callers must set
 * updateInfo before launching it, and each launch uses whatever value was stored last.
 */
package com.raltaria.shitougame.model.clean.utils;

import android.os.Bundle;

import com.raltaria.common.data.update.UpdateInfo;
import com.raltaria.shitougame.base.BaseActivity;

/**
 * 强制更新时打开的透明页面，显示新版本的更新提示
 */
public class UpdateActivity extends BaseActivity {
	/** 服务器上的新版本 */
	public static UpdateInfo updateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUpdateDialog(updateInfo);
	}
}
