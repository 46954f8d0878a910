// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: the lend event.
package com.bairong.mobile.bean;

public class LendInfo extends FraudInfo {
    public LendInfo() {
        super("lend");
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

    public void j(String homeAddr) {
        put("home_addr", homeAddr);
    }

    public void k(String value) {
        put("k", value);
    }
}
