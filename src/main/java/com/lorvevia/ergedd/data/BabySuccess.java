package com.lorvevia.ergedd.data;

/**
 * Answer to saving the baby profile.
 */
public class BabySuccess {
    private String babyid;

    public String getBabyid() {
        return babyid;
    }
}
