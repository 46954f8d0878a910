/*
 * Provides one shared helper for two view animations. animateTranslationY moves a view vertically
 * and reports its progress, start and end to a ProgressListener through AnimatorUpdateHandler and
 * AnimatorStateHandler. startRotation spins a view endlessly about its centre. The listener and
 * the animating flag live here, and those handlers read and write them.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public final class SwipeAnimator {
    private final int duration = 1000;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SwipeAnimator instance = null;
    ValueAnimator.AnimatorUpdateListener updateListener;
    Animator.AnimatorListener animatorListener;
    ProgressListener listener = null;
    private ObjectAnimator animator;
    /**
     * Shared with AnimatorStateHandler, which sets and clears it on start.
     */
    boolean animating = false;

    private SwipeAnimator() {
        updateListener = new AnimatorUpdateHandler(this);
        animatorListener = new AnimatorStateHandler(this);
    }

    public static SwipeAnimator getInstance() {
        if (SwipeAnimator.instance == null) {
            SwipeAnimator.instance = new SwipeAnimator();
        }
        return SwipeAnimator.instance;
    }

    public interface ProgressListener {
        void onProgress(float progress);
        boolean isReversed();
        void onStateChanged(boolean animating);
    }

    public void animateTranslationY(View view, float start, float end,
                                    int duration, ProgressListener l) {
        // Replaces the listener for every later callback, including callbacks from an animator
        // started earlier, because the handlers read this field each time.
        this.listener = l;
        animator = null;
        /*
         * 注意：ObjectAnimator要求查找对应属性.get/set/is等方法访问。ofFloat的View对象必须要提供
         * get***()/set***()/is***() 等setter和getter的相关内部方法
         */
        animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        // With a null listener no callbacks are attached and the move runs without reporting.
        if (listener != null) {
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
        }
        animator.setDuration(duration);
        animator.start();

    }

    public void startRotation(View v, long duration, boolean reverse) {
        // A random whole angle from 1 to 360, so each spin starts at a different angle.
        int offset = (int) (1 + Math.random() * 360);
        // With reverse false the view turns from offset plus 360 down to offset, one full turn per
        // duration; with offset 90 that is 450 to 90. With reverse true it turns only from 0 to
        // offset.
        float fromDegrees = reverse ? 0.0f : offset + 360f;
        float toDegrees = 0.0f + offset;
        RotateAnimation rotateAnimation = new RotateAnimation(
            fromDegrees, toDegrees,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setInterpolator(new LinearInterpolator()); // 使用线性插值器保持匀速转动
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限次重复
        rotateAnimation.setFillAfter(true); // 动画结束后保持状态
        rotateAnimation.setStartTime(1000L);
        v.startAnimation(rotateAnimation);
    }
}
