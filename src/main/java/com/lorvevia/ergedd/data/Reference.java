package com.lorvevia.ergedd.data;

/**
 * The Referer value that media requests send.
 */
public class Reference {
    private String refererKey;

    public String getRefererKey() {
        return refererKey;
    }
}
