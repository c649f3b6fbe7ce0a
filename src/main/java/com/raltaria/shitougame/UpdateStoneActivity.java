/*
 * App update page. onCreate compares the stored new version code from AppUpdatePreference with
 * GameApplication.versionCode. When the stored code is higher, it shows the update layout and
 * loads the stored update info: one item opens showUpdateDialog with the saved update and the
 * other closes the page. Otherwise it shows the no-update layout, whose cancel button closes the
 * page. onDestroy cancels updateTask when it is set.
 */
package com.raltaria.shitougame;

import android.os.Bundle;
import android.view.View;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.stats.StatsUploader;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.setting.SettingClickableItem;
import com.raltaria.shitougame.view.setting.SettingClickableItem1;
import com.raltaria.shitougame.view.setting.StoneAppUpdateLayout;
import com.raltaria.shitougame.view.setting.UpdateAppCancelBackitem;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.SotoneAppCancelUpdateLayout;

/**
 * 应用更新页面
 */
public class UpdateStoneActivity extends BaseActivity{
    
    /**定义成员变量*/
	private StoneAppUpdateLayout updateLayout;
	private SotoneAppCancelUpdateLayout cancelLayout;
	/**
	 * updateNowItem, backItem and updateLayout are looked up only on the new-version branch and
	 * stay null otherwise.
	 */
	private SettingClickableItem updateNowItem;
	private SettingClickableItem1 backItem;
	/**
	 * cancelButton and cancelLayout are looked up only when there is no newer version.
	 */
	private UpdateAppCancelBackitem cancelButton;
	private AppUpdatePreference updatePreference;
	
	/**功能任务成员变量*/
	StatsUploader updateTask;

    /**
    * 
    * 描述：返回按钮的点击事件
    */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Every close control on either layout goes through onBackPressed, which simply calls
            // super.
            UpdateStoneActivity.this.onBackPressed();
        }
    };
    /**
     * 
     * 描述：设置项的点击事件
     */
     private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The saved update is read at click time, not when the page opened, so the dialog uses
            // whatever is stored at that moment.
            showUpdateDialog(updatePreference.getSavedUpdate());
        }
    };
	
	/**
	* 
	* 描述：初始化页面（根据是否有新版本加载不同的界面）
	* @param savedInstanceState
	* @see com.raltaria.shitougame.base.BaseActivity#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both the version check below and the update click handler read from this object.
		updatePreference = new AppUpdatePreference(this);
		super.onCreate(savedInstanceState);
		//有新版本时加载更新界面
		if(updatePreference.getNewVersionCode() > GameApplication.versionCode){
		    setContentView(R.layout.activity_stoneapp_update);
		    updateNowItem = (SettingClickableItem) findViewById(R.id.user_setting_bitrate);
		    updateNowItem.setOnClickListener(updateClickListener);
		    backItem = (SettingClickableItem1) findViewById(R.id.user_setting_bitrate1);
		    // The second item closes the page. The first item starts the update of the stored release.
		    backItem.setOnClickListener(backClickListener);
		    updateLayout = (StoneAppUpdateLayout) findViewById(R.id.user_setting_layout);
            updateLayout.load(updatePreference.getUpdateInfo());
		}else{//没有新版本时加载无新版本更新的界面
		    setContentView(R.layout.activity_stone_unupdate);
		    cancelButton = (UpdateAppCancelBackitem) findViewById(R.id.update_cancel_button);
		    cancelButton.setOnClickListener(backClickListener);
		    cancelLayout = (SotoneAppCancelUpdateLayout) super.findViewById(R.id.update_main_cancel);
		    cancelLayout.load();
		}
	}
	
	/**
	* 
	* 描述：释放资源
	* @see android.app.Activity#onDestroy()
	*/
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(updateTask != null){
            updateTask.cancel();
        }		
    }
	
	/* (non-Javadoc)
	 *@see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
	
    /**设置：更新的回调函数*/
    StatusCallback updateCallback = new StatusCallback() {
        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(Object obj) {
        }
    };
    
}
