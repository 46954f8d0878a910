/*
 * Full-screen overlay that dims the screen with a 30% mask and centers a spinning ProgressView
 * above it. show and hide only start and stop the spinner's animation thread; they do not change
 * the overlay's visibility.
 */
package com.rennemex.jfpalpay_v2_ui.wid.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rennemex.jfpalpay_v2_ui.R;

public class LoadingView extends FrameLayout{

    private  boolean visible = true;

    //显示进度条
    private ProgressView progressView;

    //当进度条显示时的背景色
    private View mask;

    public LoadingView(Context context) {
        super(context,null,0);

        //设置布局
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 半透明背景
        mask = new View(context);
        mask.setBackgroundColor(getResources().getColor(R.color.sdk_ui_color_text_black1));
        mask.setAlpha(0.3f);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lps.gravity = Gravity.BOTTOM;
        mask.setEnabled(true);
        // A clickable mask consumes taps so they do not reach views beneath the overlay.
        mask.setClickable(true);
        mask.setLayoutParams(lps);

        //显示进度条对象
        progressView = new ProgressView(context);

        addView(mask);
        addView(progressView);
    }

    public void show() {
        progressView.start();
    }


    public void hide() {
        progressView.stop();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also consumes any touch that reaches the overlay itself.
        return true;
    }
}
