/*
 * Supplies the icon views shown in SwipeCardActivity's swipe container and drives a timed movement
 * of two icons. createFrameView builds an IconFrameView, either as a looping frame animation or as
 * stacked images, and replaces the last view it built. start takes the first icon's height as the
 * track, splits it into period / tickPeriod steps and schedules ScanTickTask on a Timer. Each tick
 * adds tickPeriod to elapsed and posts a message to handler. advanceFrame moves one step by
 * growing the first icon's height and moving and resizing the second icon, and reset returns every
 * step field to its starting value.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;

import java.util.Timer;
import java.util.TimerTask;

public final class IconSwipeAnimator {
    /**
     * Holds only the most recent view from createFrameView; a new call drops the reference to the
     * previous one.
     */
    private IconFrameView frameView = null;
    private int frameIndex = 0;
    /**
     * trackWidth is the first icon's height, taken in start. stepDistance is one tick's share of
     * it. edgeGap, twelve steps wide, is the band below trackWidth where the second icon's width
     * stops growing.
     */
    private float edgeGap = 0, trackWidth, stepDistance;
    /**
     * offset counts distance within the current half of the track and returns to 0 at the
     * midpoint. travelled counts the whole track. fixedWidth keeps the first width that reached
     * the edge band.
     */
    private float offset = 0.0f, fixedWidth = 0, travelled = 0.0f;
    /**
     * wrapping marks the second quarter before the midpoint; passedMidpoint and reversed mark the
     * second half.
     */
    private boolean wrapping = false, passedMidpoint = false, reversed = false;
    /**
     * Set by start and read by advanceFrame, which needs start to have run first.
     */
    ImageView firstIcon, secondIcon;

    final class IconFrameView extends FrameLayout {
        private int marginTop = 0;
        public ImageView[] frames = null;
        final IconSwipeAnimator animator = IconSwipeAnimator.this;

        public IconFrameView(Context context, int marginTop,
                      String[] resourceIds, boolean isFrames) {
            super(context);
            this.marginTop = marginTop;
            // isFrames false builds one image that runs a frame animation; true stacks every image
            // in the same place.
            if (!isFrames) {
                buildAnimation(context, resourceIds);
            } else {
                buildFrames(context, resourceIds);
            }
        }

        private void buildFrames(Context context, String[] resourceIds) {
            if (resourceIds != null) {
                // build list
                LayoutParams lp1 = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                lp1.topMargin = marginTop;
                setLayoutParams(lp1);

                try {
                    FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lf.gravity = Gravity.CENTER_HORIZONTAL;
                    lf.topMargin = marginTop;

                    frames = new ImageView[resourceIds.length];
                    int imgHeight = 0;
                    for (int i = 0; i < resourceIds.length; i++) {
                        Resources rx= getResources();
                        BitmapDrawable d = new BitmapDrawable(rx,
                                BitmapFactory.decodeResource(rx, ViewUtils2.getMipmapId(context, resourceIds[i])));
                        if (imgHeight <= 0) {
                            imgHeight = d.getIntrinsicHeight();
                        }
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);

                        ImageView mIcon = new ImageView(context);
                        mIcon.setLayoutParams(lf);
                        mIcon.setImageDrawable(d);
                        // The images are stacked in one place and the last one starts hidden, so
                        // for iccFrames the red scan line is hidden while the two card images
                        // show.
                        mIcon.setVisibility(i == resourceIds.length - 1 ? View.INVISIBLE : View.VISIBLE);

                        // 添加到布局中
                        layout.addView(mIcon);
                        addView(layout);
                        frames[i] = mIcon;
                    }
                    // SwipeLayoutListener is registered only when at least one image was built. A
                    // null resourceIds leaves the view empty and without layout params.
                    if (frames != null && frames.length > 0) {
                        getViewTreeObserver()
                                .addOnGlobalLayoutListener(
                                        new SwipeLayoutListener(this)
                                );
                    }
                } catch (Exception e) {
                    // A failed resource lookup or decode ends the loop. Images already added stay,
                    // and the remaining slots of frames stay null.
                    e.printStackTrace();
                }
            }
        }

        private void buildAnimation(Context context, String[] resourceIds) {
            LayoutParams lp1 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            );
            setLayoutParams(lp1);
            try {
                Drawable[] drawables = new Drawable[resourceIds.length];
                for (int i = 0; i < resourceIds.length; i++) {
                    drawables[i] = getResources().getDrawable(ViewUtils2.getMipmapId(context, resourceIds[i]));
                }
                AnimationDrawable animationDrawable = new AnimationDrawable();
                // Loops without end, showing each frame for 200 ms, so the two detectedFrames
                // images alternate every 200 ms.
                animationDrawable.setOneShot(false);

                // 将各帧添加进去，参数为 Drawable，duration(时长)。
                for (int i = 0; i < drawables.length; i++) {
                    animationDrawable.addFrame(drawables[i], 200);
                }

                // A single image, as in waitingFrames, is shown without animating.
                if (drawables.length > 1) {
                    animationDrawable.start();
                }
                FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                );
                lf.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lf.topMargin = marginTop;
                ImageView mIcon = new ImageView(context);
                mIcon.setLayoutParams(lf);
                mIcon.setImageDrawable(animationDrawable);
                super.addView(mIcon);
            } catch (Exception e) {
                // A null resourceIds or a missing drawable ends up here and leaves the view
                // without its image.
                e.printStackTrace();
            }
        }

    }

    public FrameLayout createFrameView(Context context,
                                       int marginTop, String[] resourceIds, boolean isFrames) {
        IconFrameView created = null;
        // A null context returns null and leaves the previous view in place.
        if (context != null) {
            if (this.frameView != null) {
                this.frameView = null;
            }
            this.frameView = new IconFrameView(
                context, marginTop, resourceIds, isFrames
            );
            created = this.frameView;
        }

        return created;
    }

    /**
     * Works like createFrameView with no top margin, but any exception yields null, and
     * showInContainer ignores a null view.
     */
    public FrameLayout tryCreateFrameView(Context context,
                                       String[] resourceIds, boolean isFrames) {
        FrameLayout frames = null;
        try {
            frames = this.createFrameView(
                context, 0, resourceIds, isFrames
            );
        } catch (Exception e) {
        }
        return frames;
    }

    boolean idle = true;
    private long period = 0;
    long tickPeriod = 0;
    long elapsed = 0;
    boolean finished = false;
    boolean running = false;
    long leadTime = 0, cycleTail = 0, alignedDuration = 0;
    /**
     * Bound to the looper of the thread that constructs the animator. Looper.myLooper() is null on
     * a thread without a looper.
     */
    Handler handler = new SwipeAnimHandler(this, Looper.myLooper());

    final void advanceFrame() {
        // Both icons must sit in parents whose layout params extend MarginLayoutParams, or these
        // casts throw.
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) firstIcon
            .getLayoutParams();
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) secondIcon
            .getLayoutParams();
        lp1.height = 0;
        // Compound assignment narrows the float to int, which a plain assignment from a float
        // would not compile; the widths below use the same pattern. The first icon's height grows
        // to the distance travelled so far.
        lp1.height += travelled;
        lp2.topMargin = 0;
        // Centres the second icon vertically on the bottom edge of the first.
        lp2.topMargin = (lp1.height - (int) iconHeight/2);
        lp2.width = 0;

        if (reversed) { // 向上
            // In the second half the width starts near trackWidth less one step and shrinks as
            // frameIndex rises. It is held at fixedWidth while it is within edgeGap of the full
            // track.
            lp2.width += (trackWidth - stepDistance - frameIndex
                * stepDistance);
            if (lp2.width >= trackWidth - edgeGap) {
                lp2.width = 0;
                lp2.width += fixedWidth;
            }
        } else {
            if (!wrapping) { // 第一步
                // In the first quarter the width is two offsets plus frameIndex + 4 steps. With
                // stepDistance 4, the first tick gives 0 * 2 + 4 * 4 = 16.
                lp2.width += (offset * 2 + stepDistance
                    * (frameIndex + 4));
            } else { // 取中间帧
                lp2.width += (offset * 2 + stepDistance
                    * frameIndex);

                if (lp2.width >= trackWidth - edgeGap) {
                    if (fixedWidth == 0) {
                        // Keeps the first width that reached the edge band and reuses it on every
                        // later tick in that band.
                        fixedWidth = lp2.width;
                    }
                    lp2.width = 0;
                    lp2.width += fixedWidth;
                }
            }
        }

        offset += stepDistance;
        travelled += stepDistance;
        frameIndex++;

        // After a full track the step state starts over while the timer keeps running, because
        // reset(false) leaves the timer and its task in place.
        if (travelled >= trackWidth) {
            reset(false);
        }

        // With trackWidth 400 and stepDistance 4 this happens after 50 ticks, and offset restarts
        // at 0 for the second half.
        if (offset >= trackWidth / 2) { // 已达到中线
            offset = 0.0f; // 复位
            reversed = true; // 开始缩小
            wrapping = false;
            passedMidpoint = true;
        }

        // 在一半开始取中间帧
        if (offset >= trackWidth / 4 && !passedMidpoint) {
            wrapping = true;
            frameIndex--;
            frameIndex--;
        }

        // After the midpoint, past the quarter mark, frameIndex changes by plus two per tick
        // overall.
        if (offset >= trackWidth / 4 && passedMidpoint) {
            frameIndex++;
        }

        // requestLayout applies the changed params; Android requires this call on the thread that
        // owns the views.
        secondIcon.requestLayout(); // 在ui-thread执行
        firstIcon.requestLayout();
    }

    private float iconHeight;

    /**
     * Cancels the timer and its task as well as clearing the step state.
     */
    public void stop() {
        reset(true);
    }

    private Timer timer;
    private TimerTask timerTask;

    public void start(ImageView first, ImageView second,
         long period, long tickPeriod, long delay) {
        // Clears any earlier run first. A cancelled Timer or TimerTask cannot be scheduled again,
        // so reset(true) drops both and new ones are created below.
        stop();
        this.firstIcon = first;
        this.secondIcon = second;
        this.period = period;
        this.tickPeriod = tickPeriod;
        // Read at this point, so the first icon must already be laid out; a height of 0 makes
        // every step 0.
        this.trackWidth = first.getHeight();
        // 图标移动总步数
        long steps = this.period / this.tickPeriod;
        this.stepDistance = trackWidth / steps; // 各步间距
        this.edgeGap = stepDistance * 12; // 左右边缘
        if (this.secondIcon != null) {
            this.iconHeight = secondIcon.getHeight();
        }
        // With period 3000 and tickPeriod 70, leadTime is 1050 and cycleTail is 1950.
        // alignedDuration is 3000 - 60 = 2940, the period cut down to whole ticks.
        leadTime = 15 * tickPeriod;
        cycleTail = this.period - leadTime;
        alignedDuration = this.period - this.period % this.tickPeriod;

        if (timer == null) {
            // A daemon Timer, so its thread does not keep the process alive.
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new ScanTickTask(this);
        }
        if (timer != null && timerTask != null) {
            // Runs ScanTickTask on the Timer's thread after delay ms, then once every tickPeriod
            // ms.
            timer.schedule(timerTask, delay, this.tickPeriod);
        }
    }

    /**
     * With clear true, the timer and task are also cancelled and dropped. With false, as
     * advanceFrame uses after a full track, ticking goes on.
     */
    public void reset(boolean clear) {
        if (clear) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        frameIndex = 0;
        wrapping = false;
        passedMidpoint = false;
        fixedWidth = 0;
        travelled = 0;
        idle = true;
        elapsed = 0;
        offset = 0f;
        finished = false;
        running = false;
        reversed = false;
    }
}
