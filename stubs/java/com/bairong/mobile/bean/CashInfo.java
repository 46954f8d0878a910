// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: the cash event.
package com.bairong.mobile.bean;

public class CashInfo extends FraudInfo {
    public CashInfo() {
        super("cash");
    }

    public void e(String value) {
        put("e", value);
    }

    public void f(String cell) {
        put("cell", cell);
    }

    public void g(String bizPhone) {
        put("biz_phone", bizPhone);
    }

    public void h(String mail) {
        put("mail", mail);
    }

    public void i(String name) {
        put("name", name);
    }

    public void j(String bankcardId) {
        put("bankcard_id", bankcardId);
    }
}
