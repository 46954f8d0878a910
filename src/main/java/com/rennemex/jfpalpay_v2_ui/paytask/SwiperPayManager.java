/*
 * Wraps a SwiperSDKTask made from the given device models and routes its events to a
 * SwiperResultListener. connect must come first: it stores the context, pay info and state
 * listener in package fields and resets swipeDone, and the listener reads all of them when the
 * reader reports back. The other methods only forward to the task, and do nothing or return false
 * when no task exists.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.Context;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_dl.swipertask.CSwiperListener;
import com.rennemex.jfpalpay_v2_dl.swipertask.SwiperSDKTask;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;

import java.util.List;

public final class SwiperPayManager {
    SwiperSDKTask swiperTask;
    Context context;
    SDKPayInfo2 payInfo;
    PayCallStateListener listener = null;
    /**
     * Set once a swipe succeeds or an error state arrives, after which the listener ignores
     * further updates; connect clears it for a new swipe.
     */
    boolean swipeDone = false;
    private CSwiperListener swiperListener = new SwiperResultListener(this);

    public SwiperPayManager(Context context, List<DLBean> models) {
        if (this.swiperTask == null) {
            this.swiperTask = new SwiperSDKTask(context, models);
        }
    }

    final void swipeCard(String workKey, String vendorCode, byte[] masterKey) {
        if (this.swiperTask != null) {
            this.swiperTask.swipeCard(workKey, vendorCode, masterKey);
        }
    }

    public void connect(Context context, SDKPayInfo2 payInfo, String description, PayCallStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.payInfo = payInfo;
        this.swipeDone = false;

        if (this.swiperTask != null) {
            this.swiperTask.connect(context, description, this.swiperListener);
        }
    }

    public boolean hasKeyBoard() {
        if (this.swiperTask != null) {
            return this.swiperTask.isHasKeyBoard();
        }
        return false;
    }

    public void stopSwipe() {
        if (this.swiperTask != null) {
            this.swiperTask.stopSwipe();
        }
    }

    public void clear() {
        if (this.swiperTask != null) {
            this.swiperTask.clear();
        }
    }
}
