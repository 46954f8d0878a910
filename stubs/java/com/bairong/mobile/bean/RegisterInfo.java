// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: the register event.
package com.bairong.mobile.bean;

public class RegisterInfo extends FraudInfo {
    public RegisterInfo() {
        super("register");
    }
}
