/*
 * Event IDs that SwiperTask.getUpdateKV assigns to listener update keys.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

public final class Configs {
    public static final String ID_CHECK_CARD = "0x1A1" ;
    public static final String ID_SWIPE_CARD_COMPLETE = "0x1A2" ;
    public static final String ID_ERROR = "0x1A3" ;
    public static final String ID_AWAIT_SWIPE_CARD = "0x1A4" ;
}
