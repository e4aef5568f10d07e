package com.lorvevia.ergedd.event;

/**
 * The code of a WeChat sign-in.
 */
public class WXLoginEvent {
    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
