/*
 * Holds one past order as strings with getters only, and nothing here sets them. The time fields
 * stay unparsed text and amount is a string, so formatting, sorting or sums are up to the caller.
 */
package com.lorvevia.ergedd.data;

/**
 * One past VIP order.
 */
public class Record {
    private String productname;
    private String orderid;
    private String amount;
    private String create_time;
    private String pay_type_str;
    private String vip_statime;
    private String vip_endtime;

    public String getProductname() {
        return productname;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_type_str() {
        return pay_type_str;
    }

    public String getVip_statime() {
        return vip_statime;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }
}
