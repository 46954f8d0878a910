package com.next.pay.component.sip;

import android.content.Context;

import com.lorvatix.mobile.sipedit.SipEditText;

/**
 * The host view of the sipinput component: the secure keyboard library's field.
 */
public class SIPEditText extends SipEditText {

    public SIPEditText(Context context) {
        super(context);
    }
}
