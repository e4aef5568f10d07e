/*
 * Holds a queried order as strings with getters only. Amount and the VIP start and end times stay
 * text, so any parsing or comparison falls to callers.
 */
package com.lorvevia.ergedd.data;

/**
 * A queried order. status "1" means paid.
 */
public class OrderDetail {
    private String status;
    private String amount;
    private String productname;
    private String vip_statime;
    private String vip_endtime;

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductname() {
        return productname;
    }

    public String getVip_statime() {
        return vip_statime;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }
}
