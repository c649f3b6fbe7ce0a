/*
 * When the hide animation ends, hides the float window's score, progress, state, continue and
 * message views and clears their animations. It then starts ShrinkTask on a new thread to shrink
 * the container. firstRun limits this to the first end callback.
 */
package com.raltaria.shitougame.model.clean.service;

import android.view.View;
import android.view.animation.Animation;

final class HideViewsAnimationListener implements Animation.AnimationListener {

	boolean firstRun = true;
	final TopFloatService service;
	HideViewsAnimationListener(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (firstRun) {
			firstRun = false;
			// These views may be null (MoveAnimationListener nulls progressImage), so each is
			// checked; messageText is used without a check.
			if (service.scoreText != null) {
				service.scoreText.setVisibility(View.GONE);
				service.scoreLabel.setVisibility(View.GONE);
				service.scoreText.clearAnimation();
				service.scoreLabel.clearAnimation();
			}
			if (service.progressImage != null) {
				service.progressImage.setVisibility(View.GONE);
				service.progressImage.clearAnimation();
			}
			if (service.stateText != null) {
				service.stateText.setVisibility(View.GONE);
				service.stateText.clearAnimation();
			}
			if (service.continueText != null) {
				service.continueText.setVisibility(View.GONE);
				service.continueText.clearAnimation();
			}
			service.messageText.setVisibility(View.GONE);
			service.messageText.clearAnimation();
			// ShrinkTask reaches the service through this listener's service field.
			new Thread(new ShrinkTask(this)).start();
		}
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
