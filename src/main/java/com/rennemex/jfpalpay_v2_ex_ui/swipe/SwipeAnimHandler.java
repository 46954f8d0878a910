/*
 * Runs the icon swipe animation on the given looper by reading and writing the shared fields of an
 * IconSwipeAnimator. Message 41216 is one frame: it updates the second icon's visibility from the
 * animator's elapsed time and then calls advanceFrame. Messages 41217 and 41218 only show or hide
 * the second icon.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

class SwipeAnimHandler extends Handler {

  final IconSwipeAnimator animator;

  SwipeAnimHandler(final IconSwipeAnimator animator, final Looper looper) {
    super(looper);
    this.animator = animator;
  }

  @Override
  public void handleMessage(final Message msg) {
    switch (msg.what) {
      // animation frame
      case 41216:

        // Happens on the first frame only, because idle is flipped to false and nothing here sets
        // it back.
        if (animator.idle) {
          animator.firstIcon.setScaleType(ImageView.ScaleType.MATRIX);
          animator.idle = !animator.idle;
        }

        // At most one of these three branches runs per frame, checked in order against leadTime,
        // cycleTail and alignedDuration. The finished and running flags keep each visibility
        // change to once per cycle.
        if (animator.elapsed >= animator.leadTime
            && !animator.finished) {
          animator.finished = true;
          animator.secondIcon.setVisibility(View.VISIBLE);
        }
        else if (animator.elapsed >= animator.cycleTail
            && !animator.running) {
          animator.running = true;
          animator.secondIcon.setVisibility(View.INVISIBLE);
        }
        else if (animator.elapsed >= animator.alignedDuration) {
          // Resetting elapsed to zero and clearing both flags starts the next cycle; only the
          // write to elapsed holds the animator's lock.
          synchronized (animator) {
            animator.elapsed = 0L;
          }
          animator.finished = false;
          animator.running = false;
        }

        animator.advanceFrame();
        break;

      // show second icon
      case 41217:
        animator.secondIcon.setVisibility(View.VISIBLE);
        break;

      // hide second icon
      case 41218:
        animator.secondIcon.setVisibility(View.INVISIBLE);
        break;
    }
  }
}
