/*
 * Runs on a worker thread started by saveSlip: hands the bitmap and the current time in
 * milliseconds to BitmapUtils.saveBitmap, then posts the returned path to saveHandler as message
 * 10.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.graphics.Bitmap;

import com.rennemex.jfpalpay_v2_ui.util.BitmapUtils;

class BitmapSaveTask implements Runnable {

    final Bitmap bitmap;
    final SuccessActivity activity;

    BitmapSaveTask(SuccessActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String pathName = BitmapUtils.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
        activity.saveHandler.obtainMessage(10, pathName).sendToTarget();
    }
}
