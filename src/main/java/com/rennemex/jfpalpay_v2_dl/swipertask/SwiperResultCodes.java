package com.rennemex.jfpalpay_v2_dl.swipertask;

/**
 * The card reader's failures. Each sdkType names the ResultCodes constant the payment UI reports.
 */
public enum SwiperResultCodes {
    SDK08, SDK09, SDK10, SDK11;

    public String getSdkType() {
        return name();
    }
}
