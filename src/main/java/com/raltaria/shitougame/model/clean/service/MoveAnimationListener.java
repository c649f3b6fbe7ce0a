/*
 * Handles the end of the move animation. It drops the progress image, then slides the continue
 * text in from the right edge of manageContainer. At the same time the state text slides to the
 * container's left edge and fades out, all over 380 ms. Finally it posts message 4 so
 * TopFloatHandler starts the hide step.
 */
package com.raltaria.shitougame.model.clean.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

final class MoveAnimationListener implements Animation.AnimationListener {

	final TopFloatService service;
	MoveAnimationListener(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        service.progressImage.setVisibility(View.GONE);
        service.progressImage.clearAnimation();
        // Later null checks, such as the one in HideViewsAnimationListener, rely on this null to
        // skip the progress image.
        service.progressImage = null;
        float continueStartX = service.manageContainer.getX() + service.manageContainer.getWidth();
        service.continueText.setText("游戏加速将持续进行");
        // Integer division of the width: for a width of 700 the text stops 100 px right of the
        // container's x.
        float continueEndX = service.manageContainer.getX() + service.manageContainer.getWidth() / 7;
        ObjectAnimator continueAnimatorX = ObjectAnimator.ofFloat(service.continueText, "x", new float[]{continueStartX, continueEndX}).setDuration(380);
        ObjectAnimator continueAnimatorAlpha = ObjectAnimator.ofFloat(service.continueText, "alpha", new float[]{0.0f, 1.0f}).setDuration(380);
        // Only the two x animations accelerate; the alpha animations keep the default
        // interpolator.
        continueAnimatorX.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator stateAnimatorX = ObjectAnimator.ofFloat(service.stateText, "x", new float[]{service.stateText.getX(), service.manageContainer.getX()}).setDuration(380);
        ObjectAnimator stateAnimatorAlpha = ObjectAnimator.ofFloat(service.stateText, "alpha", new float[]{1.0f, 0.0f}).setDuration(380);
        stateAnimatorX.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(stateAnimatorX, continueAnimatorX, stateAnimatorAlpha, continueAnimatorAlpha);
        animatorSet.start();
        // Made visible after the set starts; its alpha animation begins at 0, so it still fades
        // in.
        service.continueText.setVisibility(View.VISIBLE);
        // Posted at once, not when the 380 ms set finishes.
        service.handler.sendEmptyMessage(4);
    }

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
