package com.dd.engine.bean;

import com.alibaba.fastjson.JSON;

/**
 * 联系人: 姓名和一个号码
 */
public class ContactsBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The bean as JSON text, so that a list's toString() is a JSON array. */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
