/*
 * On the end of the progress animation, picks the float window's next step by currentTitle, then
 * clears the animation on animatedView. Only onAnimationEnd has a body.
 */
package com.raltaria.shitougame.model.clean.service;

import android.view.animation.Animation;

final class ProgressAnimationListener implements Animation.AnimationListener {

	final TopFloatService service;
	ProgressAnimationListener(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        // Titles other than video speedup continue through showResult. Video speedup goes
        // straight to message 4.
        if (!TopFloatService.currentTitle.equals("石头游戏已开启视频加速")) {
            service.showResult();
        } else {
            service.handler.sendEmptyMessage(4);
        }
        service.animatedView.clearAnimation();
    }

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
