/*
 * Adds each non-null device report from the Bluetooth scan to SwipeCardActivity's shared device
 * list and refreshes the list view, until a device has been chosen. A device reported twice is
 * added twice.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import com.rennemex.jfpalpay_v2_dl.bltask.ScanListener;

class ScanResultListener implements ScanListener {
    final SwipeCardActivity activity;

    ScanResultListener(SwipeCardActivity activity) {
        this.activity = activity;
    }
    @Override
    public void leScan(String info, boolean select) {
        if (info != null && !activity.deviceChosen) {
            SwipeCardActivity.scannedDevices.add(info);
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
