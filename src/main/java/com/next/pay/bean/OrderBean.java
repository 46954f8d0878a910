package com.next.pay.bean;

import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo;

/**
 * The cashier's order a page hands to payGeneral: its merchant, mobile number, amount (cents) and
 * settlement flag are the pay info's fields of the same names.
 */
public class OrderBean extends SDKPayInfo {
}
