/*
 * Expands the status bar from the activity held by the SwipeAnimCallback when the pairing hint
 * text is tapped.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.view.View;

import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;

class ConnectClickListener implements
    View.OnClickListener {
    final SwipeAnimCallback callback;

    ConnectClickListener(SwipeAnimCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        ViewUtils2.expandStatusBar(callback.activity);
    }
}
