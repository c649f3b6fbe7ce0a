/*
 * Drives the result stage of the float window. At animation start it turns the state text red,
 * sets the finished message, and shows the after score when a score view exists. At the end it
 * shows the views again and writes a feedback line whose number depends on currentTitle. It then
 * either starts the move animation (game speedup) or posts message 4 to begin hiding.
 */
package com.raltaria.shitougame.model.clean.service;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.utils.MemorySpaceInfoUtils;

final class ResultAnimationListener implements Animation.AnimationListener {

	final TopFloatService service;
	ResultAnimationListener(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams textureContainerParams = (RelativeLayout.LayoutParams) service.textureContainer.getLayoutParams();
        textureContainerParams.setMargins(service.scaleWidth(385), service.scaleHeight(9), 0, 0);
        service.textureContainer.setBackgroundResource(R.drawable.motion_5);
        service.stateText.setVisibility(View.VISIBLE);
        service.progressImage.setVisibility(View.VISIBLE);
        if (service.scoreText != null) {
            service.scoreText.setVisibility(View.VISIBLE);
            service.scoreLabel.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        service.progressBar.setVisibility(View.INVISIBLE);
        // Video speedup keeps the message text set at animation start; only the other titles get a
        // feedback line.
        if (!TopFloatService.currentTitle.equals("石头游戏已开启视频加速")) {
            String feedBackText = "";
            if (TopFloatService.currentTitle.equals("石头游戏正在优化游戏环境")) {
            	// Difference in whole points: afterScore 87.6 against beforeScore 80 gives 7 after
            	// the cast, shown as 7%. A zero or negative gain is shown as 1%.
            	service.improvePercent = (int) (service.afterScore - TopFloatService.beforeScore);
                feedBackText = "优化完成，系统性能提升 ";
                if (service.improvePercent <= 0) {
                	service.improvePercent = 1;
                }
                feedBackText = feedBackText + service.improvePercent + "%";
            } else {
				if (TopFloatService.currentTitle.equals("石头游戏正在进行游戏加速")) {
					long freeSpace = new MemorySpaceInfoUtils(service).getAvailableMemory();
					// Free memory before cleaning is estimated as current free memory minus what
					// was released, floored at 1 so the division below never divides by zero.
					long currMemorySpace = freeSpace - service.releasedMemory;
					if (currMemorySpace <= 0) {
						currMemorySpace = 1;
					}
					// Released memory as a percentage of that estimate: 200 released with 1000
					// free gives 200 * 100 / 800 = 25%. A result that truncates to 0 is shown as
					// 1%.
					double increaseSpace = service.releasedMemory * 100.0d / currMemorySpace;
					int promotionPercent = (int) increaseSpace;
					if (promotionPercent == 0) {
						promotionPercent = 1;
					}
					feedBackText = "优化完成，可用内存提升 "
							+ promotionPercent + "%";
				}
            }
            SpannableString ss = new SpannableString(feedBackText);
            // Both prefixes are 12 characters long, so the span from 11 to length - 1 covers the
            // space and the number but not the trailing %. A
            // changed prefix must keep this offset.
            ss.setSpan(new RelativeSizeSpan(1.5f), 11, feedBackText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            service.messageText.setText(ss);
        }
        // Game speedup continues through startMove. Every other title finishes through message
        // 4.
        if (TopFloatService.currentTitle.equals("石头游戏正在进行游戏加速")) {
        	service.startMove();
        } else {
            service.handler.sendEmptyMessage(4);
        }
    }

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
        // Hidden while its text, colour and margins change; onAnimationEnd makes it visible again.
        service.stateText.setVisibility(View.INVISIBLE);
        service.hintView.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) service.messageText.getLayoutParams()).setMargins(service.scaleWidth(40), 0, 0, 0);
        service.messageText.setText("加速完毕 整理中...");
        service.stateText.setTextColor(Color.parseColor("#ff4127"));
        RelativeLayout.LayoutParams stateTextParams = (RelativeLayout.LayoutParams) service.stateText.getLayoutParams();
        stateTextParams.setMargins(0, service.scaleHeight(27), service.scaleWidth(80), 0);
        service.stateText.setLayoutParams(stateTextParams);
        // With no score view, the state text gets a different label and no score is shown.
        // Otherwise the score is truncated: 87.6 shows as 87.
        if (service.scoreText == null) {
            service.stateText.setText("最佳游戏状态");
        } else {
            service.stateText.setText("最佳游戏环境");
            service.scoreText.setText(String.valueOf((int) service.afterScore));
        }
    }
}
