package com.lorvevia.ergedd.statistics;

/**
 * The parameters every statistics log carries; the field names are the parameter names (read by
 * ReflectUtil): d device id, v version, c channel, o device model, n network type.
 */
public class CommonInfo {
    private String d;
    private String v;
    private String c;
    private String o;
    private String n;

    public void setD(String d) {
        this.d = d;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setN(String n) {
        this.n = n;
    }

    @Override
    public String toString() {
        return "CommonInfo{d='" + d + "', v='" + v + "', c='" + c + "', o='" + o + "', n='" + n + "'}";
    }
}
