package com.lorvevia.ergedd.data;

/**
 * Answer to exchanging points: the points left.
 */
public class ConversionVIP {
    private String user_point;

    public String getUser_point() {
        return user_point;
    }
}
