package com.lorvevia.ergedd.statistics;

/**
 * Where the video now playing was opened from, for its play report: l1 the page, l2 the album
 * ("l_" and its id), l3 the video ("i_" and its id) and a how the player came to it.
 */
public class AVSourceReport {
    private String l1;
    private String l2;
    private String l3;
    private StatisBusiness.AVSwitch a;

    public String getL1() {
        return l1;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public String getL3() {
        return l3;
    }

    public void setL3(String l3) {
        this.l3 = l3;
    }

    public StatisBusiness.AVSwitch getA() {
        return a;
    }

    public void setA(StatisBusiness.AVSwitch a) {
        this.a = a;
    }
}
