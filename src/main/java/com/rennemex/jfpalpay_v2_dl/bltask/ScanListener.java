package com.rennemex.jfpalpay_v2_dl.bltask;

/**
 * Gets each matching device found by the scan as "name&address&type", and null when the scan is
 * stopped.
 */
public interface ScanListener {
    void leScan(String info, boolean scanStopped);
}
