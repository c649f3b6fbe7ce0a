/*
 * Base class for the app's screens that adds the update flow. checkAppUpdate reads the saved
 * update info and calls showUpdateDialog for a newer version that has not been prompted yet;
 * confirming starts an UpdateTask that reports into a progress dialog. Closing that dialog, or
 * destroying the activity, stops the task. The updateTask field is the state shared by the confirm
 * handler, the close callback and onDestroy.
 */
package com.raltaria.shitougame.base;

import android.app.Activity;
import android.view.View;

import com.raltaria.common.data.update.UpdateInfo;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.CloseCallback;
import com.raltaria.shitougame.view.update.DownloadProgressDialog;
import com.raltaria.shitougame.view.update.UpdateDialog;
import com.raltaria.shitougame.view.update.UpdateTask;

/**
 * 应用中各页面的基类
 */
public class BaseActivity extends Activity {
    /** 正在下载的新版本 */
    private UpdateTask updateTask;

    /** 检查是否有新版本：保存的新版本还没有提示过时显示更新提示 */
    protected void checkAppUpdate() {
        AppUpdatePreference preference = new AppUpdatePreference(this);
        UpdateInfo info = preference.getSavedUpdate();
        // Both checks are needed: if the installed version is 5 and the saved one is 6, the user
        // is prompted once. After showUpdateDialog records 6 as prompted, later calls skip it
        // until a different newer version is saved.
        if (info.getVersionCode() > GameApplication.versionCode
                && info.getVersionCode() != preference.getPromptedVersionCode()) {
            showUpdateDialog(info);
        }
    }

    /** 显示更新提示，确定后下载新版本并显示进度，关闭进度时取消下载 */
    protected void showUpdateDialog(final UpdateInfo info) {
        // The version is recorded before the dialog appears, so it counts as prompted even if the
        // user dismisses the dialog without confirming.
        new AppUpdatePreference(this).setPromptedVersionCode(info.getVersionCode());
        final UpdateDialog dialog = new UpdateDialog(this, R.style.dialog_translucent);
        dialog.setUpdateInfo(info);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DownloadProgressDialog progress = new DownloadProgressDialog(BaseActivity.this,
                        R.style.dialog_translucent, new CloseCallback() {
                            @Override
                            public void onClose() {
                                updateTask.stop();
                            }
                        });
                progress.show();
                // The task is kept in the field so that the close callback and onDestroy can stop
                // it; each confirmation replaces it with a new task.
                updateTask = new UpdateTask(BaseActivity.this, info.getUrl(), progress);
                updateTask.start();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when no update was confirmed in this activity.
        if (updateTask != null) {
            updateTask.stop();
        }
    }
}
