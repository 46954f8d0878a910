/*
 * Relays the start and end of SwipeAnimator's translation animator to its ProgressListener through
 * onStateChanged. On start it reports false only when the shared animating flag was left set by an
 * earlier start.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.animation.Animator;

class AnimatorStateHandler implements Animator.AnimatorListener {
    final SwipeAnimator owner;

    AnimatorStateHandler(SwipeAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.owner.animating) {
            this.owner.animating = false;

            if (owner.listener != null) {
                owner.listener.onStateChanged(this.owner.animating);
            }
        }

        // 非运行状态，表示未开始
        if (!animation.isRunning()) {
            this.owner.animating = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.listener != null) {
            // Reports true on every end. SwipeAnimCallback ignores the value, so each call here,
            // like the false call on start, starts a device connect.
            owner.listener.onStateChanged(true);
        }
        animation.cancel();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
