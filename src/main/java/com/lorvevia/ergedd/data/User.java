/*
 * Persists the current account as one Gson JSON string under a single key of a private preferences
 * file. getCurrent parses that string afresh on each call and returns a new object. Changes to it
 * stay local until setCurrent writes them back. setCurrent(null) and logout both remove the key.
 */
package com.lorvevia.ergedd.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvevia.ergedd.BabySongApplicationProxy;

/**
 * The signed-in account. The current user is kept in the app's preferences, so it is still there
 * after a restart, until logout. VIP is is_vip "1" and nothing else.
 */
public class User {
    private static final String PREFS = "user";
    private static final String KEY_CURRENT = "current";

    private String uid;
    private String id;
    private String nickname;
    private String avatar_url;
    private String unionid;
    private String is_vip;
    private String is_contract;
    private String vip_endtime;
    private String time;
    private String min_dur;
    private BabyInfo baby;
    private PointData point_data;

    /**
     * Looks the file up through the application proxy on every call, so the application must
     * already be available.
     */
    private static SharedPreferences prefs() {
        return BabySongApplicationProxy.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static User getCurrent() {
        // With no stored string, getString returns null and Gson's fromJson returns null for null
        // input, which gives the signed-out case.
        return new Gson().fromJson(prefs().getString(KEY_CURRENT, null), User.class);
    }

    /**
     * Stores the user as the current one; null signs out.
     */
    public static void setCurrent(User user) {
        if (user == null) {
            logout();
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getCurrent already sees this user.
        prefs().edit().putString(KEY_CURRENT, new Gson().toJson(user)).apply();
    }

    public static void logout() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public String getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getIs_contract() {
        return is_contract;
    }

    public void setIs_contract(String is_contract) {
        this.is_contract = is_contract;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public String getTime() {
        return time;
    }

    public String getMin_dur() {
        return min_dur;
    }

    public BabyInfo getBaby() {
        return baby;
    }

    public PointData getPoint_data() {
        return point_data;
    }
}
