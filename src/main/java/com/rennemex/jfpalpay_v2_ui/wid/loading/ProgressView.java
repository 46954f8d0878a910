/*
 * Draws a red arc that spins and pulses while a ProgressRunnable thread updates startAngle and
 * sweepAngle. start clears stopped and launches a new thread on every call; stop sets the flag,
 * and the loop exits after its current frame, clearing running. The runnable reads this view's
 * package-visible constants and fields directly and signals handler after each frame.
 */
package com.rennemex.jfpalpay_v2_ui.wid.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

//旋转的红色圆弧加载动画
public class ProgressView extends View {

    //圆弧画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //圆弧范围
    private RectF arcBounds;

    //是否要中断与是否运行
    boolean stopped;
    boolean running;

    //圆弧起始角度与扫过角度
    int startAngle = 0;
    int sweepAngle = 300;

    //控件的宽高
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * 环形动画用到的常量
     */
    private final int strokeWidth = 10;
    private final int ringPadding = 5;
    /**
     * The sweep starts at its maximum of 300 degrees.
     */
    final int maxSweep = sweepAngle;
    final int minSweep = 90;
    final int fullCircle = 360;
    final int sweepStep = 5;
    final int angleStep = 10;
    final int frameDelay = 30;

    //是否是扩张模式
    boolean expanding;

    /**
     * Bound to the looper of the thread that constructs the view, so messages sent from the
     * animation thread are handled on that thread.
     */
    Handler handler = new ProgressHandler(this, Looper.myLooper());


    public ProgressView(Context context) {
        super(context);
        setupLayout();
        setupPaint();
    }

    private float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    private void setupLayout() {
        // The view is a 56 dp square centered in its FrameLayout parent.
        int size = (int) dpToPx(56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    private void setupPaint() {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);

        //有了随机 就没有规律
        startAngle = new Random().nextInt(sweepAngle);
    }

    public void start(){
        stopped =false;
        new Thread(new ProgressRunnable(this)).start();
    }


    public void stop(){
        stopped =true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc box runs from 5 px to the 51 dp size set in onMeasure; before any measure pass,
        // both bounds are 0.
        arcBounds = new RectF(ringPadding, ringPadding, viewWidth, viewHeight);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // At a density of 3, 51 dp is 153 px. When neither spec is AT_MOST, the size from
        // super.onMeasure stands.
        viewWidth = (int) dpToPx(51);
        viewHeight = (int) dpToPx(51);
        if (wSpecMode == MeasureSpec.AT_MOST && hSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else if (wSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(viewWidth, hSpecSize);
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSpecSize, viewHeight);
        }
    }
}
