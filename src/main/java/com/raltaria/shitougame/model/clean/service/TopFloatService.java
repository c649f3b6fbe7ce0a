/*
 * Shows an overlay that takes neither focus nor touches in the top-right corner and drives it
 * through one run. onStartCommand snapshots scores and cache size from GameApplication, inflates
 * and scales the views, then starts ProgressRunnable and, unless the title marks a video run,
 * CleanTask. These workers and TopFloatHandler feed an animation chain in a fixed order:
 * onProgressDone fades the bar, showResult fades the result area in, startMove slides the icon
 * out, and startHide fades the message. Static fields carry inputs from ServiceLauncher and show
 * whether a run is active.
 */
package com.raltaria.shitougame.model.clean.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.utils.CacheInfoProvider;

/**
 * 加速悬浮窗：显示标题和评分，在后台清理内存（优化游戏环境时还清理缓存），进度走完后显示结果，
 * 然后收起悬浮窗并停止服务。标题（ServiceLauncher的第4个参数）决定走哪条流程。
 */
public class TopFloatService extends Service {
	/** 启动来源，-1表示空闲（ServiceLauncher只在空闲时启动本服务） */
	public static int startFrom = -1;
	/** 是否接收ServiceLauncher传来的标题和附加信息 */
	public static boolean isShowing = true;
	/** ServiceLauncher传来的标题 */
	public static String startTitle;
	/** 附加信息（视频加速时为测速结果） */
	public static String extraInfo;
	/** 当前流程的标题 */
	public static String currentTitle = "";
	/** 缓存清理完毕（消息8或CleanObserver设置，CleanTask读取后清除） */
	public static volatile boolean cacheCleaned;
	static volatile boolean keepFloatView;
	/** 优化前的评分 */
	static double beforeScore;

	Handler handler;
	WindowManager windowManager;
	View floatView;

	volatile int targetProgress;
	/** 进度条每走一步的间隔（毫秒） */
	volatile int progressDelay = 40;
	volatile int countdown;
	long cleanedMemory;
	long releasedMemory;
	long cleanedCache;
	double afterScore;
	double cpuScore;
	double netScore;
	double gpuScore;
	String exitState = "-1";
	int improvePercent;

	View manageContainer;
	View textureContainer;
	/** 结果区域的设计尺寸（按1920x1080） */
	ViewGroup.LayoutParams textureParams = new ViewGroup.LayoutParams(440, 120);
	ProgressBar progressBar;
	View progressImage;
	TextView stateText;
	TextView scoreText;
	TextView scoreLabel;
	TextView continueText;
	TextView messageText;
	View hintView;
	View animatedView;
	ImageView iconView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new TopFloatHandler(this);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the extra is missing, startFrom stays at -1, the idle value.
		startFrom = intent.getIntExtra("start_from", -1);
		currentTitle = startTitle;
		// GameApplication.scoreText may hold text that is not a number; a failed parse falls back
		// to a score of 0 instead of aborting the start.
		try {
			beforeScore = Double.parseDouble(GameApplication.scoreText);
		} catch (NumberFormatException e) {
			beforeScore = 0;
		}
		cpuScore = GameApplication.beforeCpuScore;
		netScore = GameApplication.beforeInternetScore;
		gpuScore = GameApplication.beforeGpuScore;
		cleanedCache = CacheInfoProvider.totalCacheSize;
		// cacheCleaned and keepFloatView are static, so without this reset they would carry over
		// from the previous run.
		cacheCleaned = false;
		keepFloatView = false;
		exitState = "-1";

		floatView = LayoutInflater.from(this).inflate(R.layout.float_clean, null);
		manageContainer = floatView.findViewById(R.id.float_manage);
		textureContainer = floatView.findViewById(R.id.float_texture);
		progressBar = (ProgressBar) floatView.findViewById(R.id.float_progress);
		progressImage = floatView.findViewById(R.id.float_progress_image);
		stateText = (TextView) floatView.findViewById(R.id.float_state);
		scoreText = (TextView) floatView.findViewById(R.id.float_score);
		scoreLabel = (TextView) floatView.findViewById(R.id.float_score_label);
		continueText = (TextView) floatView.findViewById(R.id.float_continue);
		messageText = (TextView) floatView.findViewById(R.id.float_message);
		hintView = floatView.findViewById(R.id.float_hint);
		iconView = (ImageView) floatView.findViewById(R.id.float_icon);
		animatedView = progressBar;
		manageContainer.getLayoutParams().width = scaleWidth(400);
		textureContainer.getLayoutParams().width = scaleWidth(textureParams.width);
		textureContainer.getLayoutParams().height = scaleHeight(textureParams.height);
		// A video run is recognised only by an exact match on the title string. In that case the
		// message line shows extraInfo; otherwise it shows the title itself.
		boolean video = "石头游戏已开启视频加速".equals(currentTitle);
		messageText.setText(video ? extraInfo : currentTitle);
		scoreText.setText(GameApplication.scoreText);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// With the not-focusable and not-touchable flags, key and touch input keep going to the
		// app underneath the overlay.
		params.gravity = Gravity.TOP | Gravity.END;
		windowManager.addView(floatView, params);

		new Thread(new ProgressRunnable(this)).start();
		// 视频加速只显示测速结果，不清理
		if (video) {
			// With nothing to clean, the progress target is set straight to its maximum.
			targetProgress = 100;
		} else {
			new Thread(new CleanTask(this)).start();
		}
		// 隐藏接口清理缓存后可能不回调，到时发出消息8，让CleanTask继续
		handler.sendEmptyMessageDelayed(8, 5000);
		// START_NOT_STICKY means the service is not recreated after being killed; a run starts
		// only from an explicit intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Drops the pending message 8 and any other queued work, so nothing touches the views
		// after the service ends. Resetting startFrom to -1 lets ServiceLauncher start a new run.
		handler.removeCallbacksAndMessages(null);
		startFrom = -1;
		super.onDestroy();
	}

	void showMessage(String text) {
		messageText.setText(text);
	}

	void showIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	/** 设计宽度（1920）换算为屏幕像素 */
	int scaleWidth(int value) {
		// Multiplies before dividing; 400 on a 1280-wide screen gives 400*1280/1920 = 266.
		return value * GameApplication.screenWidth / 1920;
	}

	/** 设计高度（1080）换算为屏幕像素 */
	int scaleHeight(int value) {
		return value * GameApplication.screenHeight / 1080;
	}

	/** 进度走完：进度条淡出 */
	void onProgressDone() {
		// The fade stops at 0.3, and showResult starts at 0.3, so the two steps meet at the same
		// alpha. The listener moves the chain to its next step.
		Animation animation = new AlphaAnimation(1.0f, 0.3f);
		animation.setDuration(300);
		animation.setAnimationListener(new ProgressAnimationListener(this));
		animatedView.startAnimation(animation);
	}

	/** 显示结果 */
	void showResult() {
		Animation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new ResultAnimationListener(this));
		textureContainer.startAnimation(animation);
	}

	/** 游戏加速：结果停留一会儿后图标移出 */
	void startMove() {
		// After a 1.5-second hold, moves the icon left by 400 design pixels; MoveAnimationListener
		// continues the chain when it ends.
		Animation animation = new TranslateAnimation(0, scaleWidth(-400), 0, 0);
		animation.setStartOffset(1500);
		animation.setDuration(380);
		animation.setAnimationListener(new MoveAnimationListener(this));
		progressImage.startAnimation(animation);
	}

	/** 文字停留一会儿后淡出，然后收起悬浮窗 */
	void startHide() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		// Holds for 2 seconds, then fades for 0.3 seconds; HideViewsAnimationListener continues
		// from there.
		animation.setStartOffset(2000);
		animation.setDuration(300);
		animation.setAnimationListener(new HideViewsAnimationListener(this));
		messageText.startAnimation(animation);
	}
}
