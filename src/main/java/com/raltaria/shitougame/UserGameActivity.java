/*
 * My-games screen of the user center. onCreate builds two GradientDrawables and adds a focusable
 * "go" TextView to the prompt layout in code. It reads the starting index from MYGAME_INDEX_EXTRA,
 * builds UserGameMasterView at that index and registers for three USERGAME* channels, whose events
 * UserGameEventRunnable runs on the UI thread. showPrompt shows or hides the prompt and picks its
 * title from a tag. Center/enter is tracked so that a long press goes to masterView.EnterLongPress
 * and the next key-up is swallowed; left/right reach masterView on key down and L1/R1 on key up.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.event.EventReceiver;
import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.utils.ScreenUtils;
import com.raltaria.shitougame.view.user.UserGameMasterView;

	/**
	 * 
	 * 描述：(主界面-用户中心）我的游戏
	 */
	public class UserGameActivity extends BaseActivity implements EventReceiver{
		/**自定义控件(总布局）*/
	    UserGameMasterView masterView;
	    private RelativeLayout promptLayout=null;
	    private TextView titleView = null;
		private TextView goButton = null;
		/**
		 * Package-visible and built in onCreate: selectedBackground has a 5-pixel white stroke
		 * over a fill colour, while normalBackground is fill only.
		 */
		GradientDrawable normalBackground = null;
		GradientDrawable selectedBackground = null;

		/**
		 * pageTag and downloadTag are compared with equals in showPrompt to choose the title text.
		 */
		public String pageTag="userGamePage";
		public String downloadTag="downloadGame";
		/**初始化焦点位置(默认为0）*/
	    private int selectedIndex;
	    /**
	     * Set by onKeyLongPress and cleared by the next onKeyUp, which it consumes.
	     */
	    private boolean longPressHandled;
	
	    /**
	     * 
	     * 描述：提示界面显示
	     * @param visibility
	     * @param tag
	     */
	    public final void showPrompt(int visibility,String tag){
	    	// The title text changes only when showing, and only
	    	// for pageTag or downloadTag; any other tag keeps the old text. Focus goes to
	    	// goButton in every case.
	    	if(visibility==View.VISIBLE){
		    	// When showing the prompt, tag must be non-null, because equals is called on it.
		    	if(tag.equals(pageTag)){
		    		titleView.setText(R.string.usergame_mygame);
		    	}else if(tag.equals(downloadTag)){
		    		titleView.setText(R.string.usergame_game_downloading);
		    	}

	    	}
	    	promptLayout.setVisibility(visibility);
	    	goButton.requestFocus();
	    }
	    /**
	     * 
	     * 描述：接收事件消息，并在UI线程中处理
	     * @param msg
	     */
	    @Override
	    public final void onEvent(EventMessage msg) {
	        runOnUiThread(new UserGameEventRunnable(this,msg));
	    }
		/**
		* 
		* 描述：初始化进入游戏列表信息
		* @param savedInstanceState
		* @see com.raltaria.shitougame.base.BaseActivity#onCreate(android.os.Bundle)
		*/
		@Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_usergame);
	    	// The fields start null, so on a normal create both drawables are built here.
	    	if (selectedBackground == null) {
	            selectedBackground = new GradientDrawable();
	            selectedBackground.setShape(GradientDrawable.RECTANGLE);
	            selectedBackground.setStroke(5,Color.WHITE);
	            selectedBackground.setColor(getResources().getColor(R.color.select_popupwindow_textback_select));
	        }
	        if (normalBackground == null) {
	            normalBackground = new GradientDrawable();
	            normalBackground.setColor(getResources().getColor(R.color.select_popupwindow_textback_normal));
	        }
	        /** 初始化组件 */
	        masterView = (UserGameMasterView) findViewById(R.id.usergame_master);
	        promptLayout=(RelativeLayout) findViewById(R.id.usergame_promptlayout);
	        titleView = (TextView) findViewById(R.id.usergame_tv_msg);
	        titleView.setTextSize(GameApplication.userGameTextSize);
	    	goButton= new TextView(this);
	      	goButton.setText(R.string.usergame_prompt_text_go);
	      	goButton.setTextColor(Color.WHITE);
	      	goButton.setTextSize(GameApplication.userGameTextSize);
	      	goButton.setFocusable(true);
	      	goButton.setGravity(Gravity.CENTER);
	      	// The button is two units wide and one unit tall, with a one-unit bottom margin. For
	      	// example, if getUnitSize returns 60, it is 120 × 60 with 60 below.
	      	RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ScreenUtils.getUnitSize()*2, ScreenUtils.getUnitSize());
	      	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	      	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	      	layoutParams.setMargins(0, 0, 0, ScreenUtils.getUnitSize());
	      	android.util.Log.d("StandardTextView", "height" + layoutParams.height);
	      	android.util.Log.d("StandardTextView", "width" + layoutParams.width);
	        // Setting an empty listener makes the button clickable, but a click has no effect.
	        goButton.setOnClickListener(new View.OnClickListener() {	
				
				@Override
				public void onClick(View v) {
					//点击事件不处理
				}
			});
	        goButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View view, boolean hasfocus) {
	            }
	        });
	        // Added to promptLayout, so the button shows and hides with the prompt in showPrompt.
	        promptLayout.addView(goButton,layoutParams);
	        
	        /** 获取启动Intent传递过来的信息 */
	        Intent intent = getIntent();
	        if (intent != null) {
	          	Bundle extrasBundle = intent.getExtras();
	    		// getInt returns 0 when MYGAME_INDEX_EXTRA is missing from the extras; without
	    		// extras the index stays 0 too.
	    		if (extrasBundle != null)
	    			selectedIndex= extrasBundle.getInt("MYGAME_INDEX_EXTRA");
	        }
	        /** 设置数据，显示界面 */
	        masterView.createView(selectedIndex);
	        /**设置：注册事件消息*/
	        EventDispatcher.getInstance().register("USERGAME", this);
	        EventDispatcher.getInstance().register("USERGAMEDOWNLOAD", this);
	        EventDispatcher.getInstance().register("USERGAMEDOWNLOADFINISHED", this);
	        masterView.onstart();
	    }

		/**
		* 
		* 描述：释放资源和事件消息反注册
		* @see android.app.Activity#onDestroy()
		*/
		@Override
		protected void onDestroy() {
	        super.onDestroy();
	        masterView.destroy();
	        EventDispatcher.getInstance().unregister("USERGAME",this);
	        EventDispatcher.getInstance().unregister("USERGAMEDOWNLOAD",this);
	        EventDispatcher.getInstance().unregister("USERGAMEDOWNLOADFINISHED",this);
		}
		
		/**
		 * 
		 * 描述：手机(手柄)按键长按执行
		 * @param keyCode
		 * @param event
		 * @return
		 * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
		 */
	    @Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			// 长按进入后代码已处理
			longPressHandled = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				//当手机Enter等按键的时候
				masterView.EnterLongPress();
				break;
			default:
				break;
			}
			return true;
		}
		
		/**
		 * 
		 * 描述：捕获手机按键的时候(StartTracking)
		 * @param key
		 * @param event
		 * @return
		 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
		 */
		@Override
		public boolean onKeyDown(int key, KeyEvent event){
			boolean result = false;
			switch (key) {
			//手机的确定键和手柄的A键
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// The first down event is tracked and consumed, which onKeyLongPress requires;
				// repeated down events go to super.
				if (event.getRepeatCount() == 0) {
					event.startTracking();
					result = true;
					break;
				}
				result = super.onKeyDown(key, event);
				break;
			//手机的左右键和手柄方向左右键
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Left and right are acted on at key down, while L1/R1 reach masterView only at
				// key up.
				result = masterView.onKeyLeftRight(key,event);
				break;
			default:
				result = super.onKeyDown(key, event);
				break;
			}
			return result;
		}
		
		/**
		 * 
		 * 描述：捕获手机按键(手柄）的时候(StopTracking)
		 * @param key
		 * @param event
		 * @return
		 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
		 */
		@Override
		public boolean onKeyUp(int key, KeyEvent event){
			// After a long press, the release is swallowed once and the flag is reset.
			if (longPressHandled) {
				longPressHandled = false;
				return true;
			}
			//1.调用UserGameMasterView的键盘和事件响应
			boolean result = false;
			switch (key) {
			//手机和手柄的LB和RB
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:{
				result =masterView.keypush(key, event);
				break;
			}
			default:
				result = super.onKeyUp(key, event);
				break;
			}
			return result;
		}
		
		/* (non-Javadoc)
		 *@see android.app.Activity#onPause()
		 */
		@Override
		protected void onPause() {
			// Unlike the home screen, the base onPause runs here before masterView.pause.
			super.onPause();
			masterView.pause();
		}
		
		/* (non-Javadoc)
		 *@see android.app.Activity#onResume()
		 */
		@Override
		protected void onResume() {
			super.onResume();
			masterView.resume();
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
