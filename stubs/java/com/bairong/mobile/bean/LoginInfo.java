// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: the login event.
package com.bairong.mobile.bean;

public class LoginInfo extends FraudInfo {
    public LoginInfo() {
        super("login");
    }
}
