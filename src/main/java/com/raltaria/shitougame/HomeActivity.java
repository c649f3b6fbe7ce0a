/*
 * Home screen. onCreate sets up scaling, queries installed games if the last check was over three
 * days ago, uploads device info, and configures the message TextView, publishing it through
 * GameApplication.homeMsgView. It then registers for seven HOME* event channels and starts
 * AboutRunningTasksService. Events from any thread are run on the UI thread by HomeEventRunnable.
 * The center/enter key is tracked so that a long press goes to masterLayout.EnterLongPress and the
 * following key-up is swallowed; menu and L1/R1 key-ups go to masterLayout. onDestroy unregisters
 * the same seven channels and clears the shared first-launch flags.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.event.EventReceiver;
import com.raltaria.common.data.stats.StatsUploader;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.location.installed.game.InstalledGameTask;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.ScaleHelper;
import com.raltaria.shitougame.model.clean.service.AboutRunningTasksService;
import com.raltaria.shitougame.view.home.HomeMasterLayout;
import com.raltaria.shitougame.view.update.AppUpdatePreference;
import com.raltaria.shitougame.view.update.DeviceInfo;
import com.raltaria.shitougame.view.update.UpdateTask;

/**
 * 主界面Activity
 */
public class HomeActivity extends BaseActivity implements EventReceiver{
    /** 定义和初始化控件*/
    HomeMasterLayout masterLayout;
    private InstalledGameTask installedGameTask;//已安装游戏的查询任务
    private AppUpdatePreference updatePreference;//应用更新的参数
    private StatsUploader homeInfoReporter;//上报设备的相关信息
    private boolean keyUpHandled;//按键抬起是否已处理
    private TextView msgView = null;//主界面提示信息的控件

    /**
     * Created at field initialisation with this activity; it receives the result of the
     * installed-games task started in onCreate.
     */
    private StatusCallback installedGameCallback = new InstalledGameCallback(this);
    UpdateTask updater=null;

	/**
     * 接收事件消息，并在UI线程中处理
     * @param msg
    */
    @Override
    public final void onEvent(EventMessage msg) {
        // Posting threads may be background threads, so the message is wrapped in
        // HomeEventRunnable and executed on the UI thread.
        runOnUiThread(new HomeEventRunnable(this,msg));
    }
    /**
     * 
     * 描述：主界面初始化
     * @param savedInstanceState
     * @see com.raltaria.shitougame.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ScaleHelper.init(this);
        //距上次查询超过三天时，查询已安装的游戏
        updatePreference = new AppUpdatePreference(this);
        long now = System.currentTimeMillis();
        // 259200000 ms = 3 × 24 × 3600 × 1000, i.e. three days. The time is saved when the task
        // starts, not when it succeeds, so a failed check is not retried for another three days.
        if(now - updatePreference.getLastGameCheckTime() > 259200000L){
            installedGameTask = new InstalledGameTask();
            installedGameTask.setCallback(installedGameCallback);
            // Started with no arguments; results come back through installedGameCallback.
            installedGameTask.startTask(new Object[0]);
            updatePreference.setLastGameCheckTime(now);
        }
        //上报设备信息
        homeInfoReporter = new StatsUploader();
        homeInfoReporter.setCallback(deviceReportCallback);
        DeviceInfo info = new DeviceInfo(this);
        homeInfoReporter.uploadDeviceInfo( info.getDeviceId(), info.getDeviceModel(), info.getSystemVersion(), info.getAppVersionCode(), info.getChannel(), info.getMacAddress());
        //初始化控件和数据
        masterLayout = (HomeMasterLayout) findViewById(R.id.home_main_view);
        msgView = (TextView) findViewById(R.id.home_tv_msg);
        msgView.setTextSize(GameApplication.homeMsgTextSize);
        msgView.setPadding(GameApplication.homeMsgPadding,0,0,0);
        msgView.setTextColor(getResources().getColor(R.color.white_60));
        // Stored in a static field, so code outside this activity can reach this screen's message
        // view.
        GameApplication.homeMsgView=msgView;
        //注册事件消息
        EventDispatcher.getInstance().register("HOME",this);
        EventDispatcher.getInstance().register("HOMEUPDATE",this);
        EventDispatcher.getInstance().register("HOMEINSTALL",this);
        EventDispatcher.getInstance().register("HOMEUNINSTALL",this);
        EventDispatcher.getInstance().register("HOMEDOWNLOAD", this);
        EventDispatcher.getInstance().register("HOMEFIRSTRELOAD", this);
        EventDispatcher.getInstance().register("HOMEDOWNLOADING", this);
        //启动后台任务服务
        Intent intent = new Intent(this, AboutRunningTasksService.class);
        startService(intent);
    }
    /**
     * 
     * 描述：释放资源并取消注册事件消息
     * @see android.app.Activity#onDestroy()
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(updater!=null)
			updater.stop();
		//取消注册
		EventDispatcher.getInstance().unregister("HOME",this);
		EventDispatcher.getInstance().unregister("HOMEUPDATE",this);
		EventDispatcher.getInstance().unregister("HOMEINSTALL",this);
		EventDispatcher.getInstance().unregister("HOMEUNINSTALL",this);
		EventDispatcher.getInstance().unregister("HOMEDOWNLOAD", this);
		EventDispatcher.getInstance().unregister("HOMEFIRSTRELOAD", this);
		EventDispatcher.getInstance().unregister("HOMEDOWNLOADING", this);
		// HelpActivity.onDestroy sets this to true; it reads false again once home is gone.
		GameApplication.helpFinished=false;
		// HelpActivity.onDestroy only runs its first-launch work while this flag is true. It is
		// cleared here, not in onCreate, so the guide that the first home screen opens gets it.
		GameApplication.firstLaunch=false;
		masterLayout.destroy();
	}
	
	/**
	 * 
	 * 描述：捕获手机确定按键的时候(StartTracking)
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Tracking the first down event of center/enter and returning true is what lets the
		// framework call onKeyLongPress later.
		switch (keyCode) {
		//手机的确定键和手柄的A键
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (event.getRepeatCount() == 0) {
				event.startTracking();
				return true;
			}
		// A repeated center/enter down event has no break and falls through to here, reaching
		// super.
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 
	 * 描述：确定键长按（删除下载中的游戏），之后的按键抬起不再处理
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Set before the switch, so whichever key's long press arrives here, the next onKeyUp is
		// consumed.
		keyUpHandled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			masterLayout.EnterLongPress();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 
	 * 描述：捕获手机按键的时候(StopTracking)
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 按键抬起已处理时直接消费
		if (keyUpHandled) {
			// Reset first, so only one key-up is swallowed per long press.
			keyUpHandled = false;
			return true;
		}

		//临时变量，用于接收返回值
		boolean result = false;
		switch (keyCode) {
		//手机的菜单键和手柄菜单键(设定)
		case KeyEvent.KEYCODE_MENU:
			result = masterLayout.onMenuPush(keyCode, event);
			break;
		//手柄的LB和RB	
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_R1:
			result = masterLayout.keypush(keyCode, event);// 执行自己View的响应事件
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		
		return result;
	}

    /**设置：上报设备信息的回调函数*/
    private StatusCallback deviceReportCallback = new StatusCallback() {
        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess(Object obj) {
        }
    };
	
	/**
	 * 
	 * 描述：失去焦点的时候执行
	 * @see com.raltaria.shitougame.base.BaseActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// masterLayout is paused before the base onPause runs, and resumed after super.onResume,
		// so the two steps run in reverse order.
		masterLayout.pause();
		super.onPause();
	}

	/**
	 * 
	 * 描述：获得焦点的时候执行
	 * @see com.raltaria.shitougame.base.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		masterLayout.resume();
		// The update check runs on every resume, not only when the activity is created.
		checkAppUpdate();
	}

	/* (non-Javadoc)
	 *@see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
}
