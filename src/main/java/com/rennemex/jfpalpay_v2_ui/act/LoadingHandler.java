/*
 * Shows or hides a single loading overlay on the activity's looper: message 0 shows it, message 1
 * hides it, and any other code does nothing.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.rennemex.jfpalpay_v2_ui.wid.loading.LoadingView;

class LoadingHandler extends Handler {

    final BaseActivity activity;

    LoadingHandler(BaseActivity activity, Looper myLooper) {
        super(myLooper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The view is built and added to the window's decor view only once, so repeated
                // show messages reuse it rather than stacking overlays.
                if (activity.loadingView == null) {
                    activity.loadingView = new LoadingView(activity);
                    ((FrameLayout) activity.getWindow().getDecorView()).addView(activity.loadingView);
                }
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.show();
                break;
            case 1:
                // A hide that arrives before any show finds no view and does nothing.
                if (activity.loadingView != null) {
                    activity.loadingView.hide();
                    activity.loadingView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
