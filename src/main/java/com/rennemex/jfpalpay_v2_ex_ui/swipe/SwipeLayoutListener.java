/*
 * Starts an IconFrameView's animator with frames 1 and 2 once the view has been laid out.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.view.ViewTreeObserver;

import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;

class SwipeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final IconSwipeAnimator.IconFrameView holder;

  SwipeLayoutListener(final IconSwipeAnimator.IconFrameView holder) {
    this.holder = holder;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first, so later layout passes do not start the animation again.
    ViewUtils2.removeLayoutListener(holder.getViewTreeObserver(), this);
    holder.animator.start(holder.frames[1], holder.frames[2], 5000L, 30L, 0L);
  }
}
