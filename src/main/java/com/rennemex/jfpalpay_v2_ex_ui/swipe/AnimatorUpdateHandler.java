/*
 * Passes each frame's elapsed fraction, from 0 to 1, to SwipeAnimator's listener. The fraction is
 * inverted when the listener reports isReversed, so 0.25 arrives as 0.75.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.animation.ValueAnimator;

class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    final SwipeAnimator owner;

    AnimatorUpdateHandler(SwipeAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (owner.listener != null) {
            float value = animation.getAnimatedFraction();
            if (this.owner.listener.isReversed()) {
                owner.listener.onProgress(Math.abs(1.0f - value));
            } else {
                owner.listener.onProgress(Math.abs(value));
            }
        }
    }
}
