/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobads), which no registry serves.
 * AdSettings: the ad keywords go nowhere, since no ad is ever requested from a server.
 */
package com.baidu.mobads;

public class AdSettings {

    private AdSettings() {
    }

    public static void setKey(String[] keywords) {
    }
}
