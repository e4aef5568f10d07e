package com.lorvevia.ergedd.data;

/**
 * The latest version. forceUpdate 1 forces the update; forceType 1 sends the user to the market,
 * otherwise to forceUpdateLink. Callers read the fields directly.
 */
public class AppUpdataInfo {
    public String forceUpdateVersion;
    public int forceType;
    public String forceUpdateLink;
    public int forceUpdate;
    public Msg msg;

    public static class Msg {
        public String zh;
        public String en;
    }
}
