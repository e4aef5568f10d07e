package com.lorvevia.ergedd.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvevia.ergedd.BabySongApplicationProxy;

/**
 * This device's profile: the baby's birthday (epoch seconds), gender (1 unknown, 2 girl, 3 boy)
 * and nickname, and the server time (epoch seconds). The current one is kept in the app's
 * preferences, so it survives a restart.
 */
public class Device {
    private static final String PREFS = "device";
    private static final String KEY_CURRENT = "current";

    private long birthday;
    private int gender;
    private String nickname;
    private long server_time;

    private static SharedPreferences prefs() {
        return BabySongApplicationProxy.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored device, or null before one is set.
     */
    public static Device getCurrent() {
        return new Gson().fromJson(prefs().getString(KEY_CURRENT, null), Device.class);
    }

    public static void setCurrent(Device device) {
        prefs().edit().putString(KEY_CURRENT, new Gson().toJson(device)).apply();
    }

    /**
     * A new device with nothing known yet.
     */
    public static Device getDefault() {
        Device device = new Device();
        device.gender = 1;
        return device;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getServer_time() {
        return server_time;
    }
}
