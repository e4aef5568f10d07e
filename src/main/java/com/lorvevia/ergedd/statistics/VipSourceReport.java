/*
 * A mutable record of a position, a source name and a result, whose setters clear the later fields
 * so a new position or source never keeps an old result.
 */
package com.lorvevia.ergedd.statistics;

public class VipSourceReport {
    private StatisBusiness.VipPosition position;
    private String sourceName;
    private StatisBusiness.VipResult result;

    public StatisBusiness.VipPosition getL1() {
        return position;
    }

    public void setL1(StatisBusiness.VipPosition position) {
        this.position = position;
        // Setting a position resets both fields below it, e.g. calling setL1 after setLa makes
        // getL2 and getLa return null.
        this.sourceName = null;
        this.result = null;
    }

    public String getL2() {
        return sourceName;
    }

    public void setL2(String sourceName) {
        this.sourceName = sourceName;
        this.result = null;
    }

    public StatisBusiness.VipResult getLa() {
        return result;
    }

    public void setLa(StatisBusiness.VipResult result) {
        this.result = result;
    }
}
