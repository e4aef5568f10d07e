/*
 * Holds a prepared WeChat pay order as read-only strings: appid through sign are the pay request
 * values, plus orderid and entrust. Since sign covers the request values, they must be forwarded
 * exactly as received.
 */
package com.lorvevia.ergedd.data;

/**
 * An order made for WeChat pay. entrust is the auto-renew contract URL.
 */
public class WXOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String packagevalue;
    private String timestamp;
    private String sign;
    private String orderid;
    private String entrust;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getEntrust() {
        return entrust;
    }
}
