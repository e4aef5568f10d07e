/*
 * Holds one A/B test entry read into plain fields: an identifier, a stage, a domain pair and a
 * `simple` value. `isB` reports whether `simple` is exactly the string "b".
 */
package com.lorvevia.ergedd.data.abtest;

import android.text.TextUtils;

/**
 * this is host abtest data
 */
public class ABHostTest {
    private String iden;
    private String stage;
    /**
     * Pairs a normal domain with a testing domain (see ABTestDomin).
     */
    private ABTestDomin domain;
    private String simple;

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public ABTestDomin getDomain() {
        return domain;
    }

    public void setDomain(ABTestDomin domain) {
        this.domain = domain;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    @Override
    public String toString() {
        return "ABHostTest{" +
                "iden='" + iden + '\'' +
                ", stage='" + stage + '\'' +
                ", domain=" + domain +
                ", simple='" + simple + '\'' +
                '}';
    }

    /**
     * Returns true only when `simple` is non-null, non-empty and equal to "b". The comparison is
     * case-sensitive, so "B" gives false. The TextUtils check keeps `equals` from running on a
     * null field, and any exception is printed and treated as false.
     */
    public boolean isB(){
        try{
            if(!TextUtils.isEmpty(getSimple())){
                if (simple.equals("b")) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
