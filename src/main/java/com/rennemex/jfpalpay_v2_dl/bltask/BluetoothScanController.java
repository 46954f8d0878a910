/*
 * Thin public facade over BluetoothScanner: each method forwards directly to the matching
 * inherited scan call, so all scanning, timeout and listener behaviour comes from the superclass.
 */
package com.rennemex.jfpalpay_v2_dl.bltask;

import android.content.Context;

/**
 * 扫描控制类
 */
public class BluetoothScanController extends BluetoothScanner {

    public BluetoothScanController(Context ctx, String[] swiperList,
                                   ScanListener callback) {
        super(ctx, swiperList, callback);
    }

    /**
     * 设置扫描超时时间
     * <p>默认为30秒</p>
     *
     * @param stime 单位 秒
     */
    public void setScanTime(int stime) {
        // The superclass turns seconds into milliseconds in a static field, so the value applies
        // to every scanner and only to scans started after this call.
        super.setScanTimeOut(stime);
    }

    /**
     * 开始搜索设备
     */
    public void startScanDevice() {
        super.startScan();
    }

    /**
     * 停止搜索
     */
    public void stopScanDevice() {
        super.stopScan();
    }

}
