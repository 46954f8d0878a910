package com.next.pay.bean;

/**
 * The envelope values a page gives payGeneral for its custom server task.
 */
public class BodyInfoBean {
    private String orgCode = "";    //机构号
    private String bizCode = "";    //业务码

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
