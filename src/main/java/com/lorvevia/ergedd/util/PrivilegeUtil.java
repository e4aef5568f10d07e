/*
 * Decides whether a channel-specific entrance is shown by chaining checks: the stored install
 * version, whether the user counts as new, the first-install channel, a privilege already granted,
 * and an expiry time. Per-key data sits in two static maps filled once in the static block. The
 * new-user verdict, the install version and the granted flags are kept in Preferences, so several
 * checks write state while they read it.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Device;

import java.util.HashMap;

public class PrivilegeUtil {

    public static final String KEY_DEFAULT = "KEY_DEFAULT";
    public static final String KEY_PONY = "KEY_PONY";

    /**
     * Maps a key to a string of channel names that isPrivilegeChannel matches by substring.
     */
    private static HashMap<String,String> CHANNEL_MAP = new HashMap<>();
    /**
     * Expiry per key in seconds since the epoch, compared against both the server time and
     * System.currentTimeMillis()/1000.
     */
    private static HashMap<String,Long> EXPIRE_MAP = new HashMap<>();

    static {
        CHANNEL_MAP.put(KEY_PONY,"");
        EXPIRE_MAP.put(KEY_PONY,1504195200L);
    }

    /**
     * The verdict is computed once and stored. With the flag at 0 it becomes 1 only when the video
     * and audio play counts sum to 2 (1 and 1, or 2 and 0), and otherwise -1. Later calls return
     * the stored verdict, and any other stored value reads as false.
     */
    public static boolean isNewUser() {
        int newUserFlag = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getNewUser();
        // 0: 未判断, 1: 新用户, -1: 非新用户
        if (newUserFlag == 0) {
            long videoCount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalVideoPlayCount();
            long audioCount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalAudioPlayCount();
            if (videoCount - 1 + audioCount - 1 == 0) {
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNewUser(1);
                return true;
            } else {
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNewUser(-1);
                return false;
            }
        } else if (newUserFlag == 1) {
            return true;
        } else if (newUserFlag == -1) {
            return false;
        }
        return false;
    }

    public static boolean isPrivilegeChannel(String checkChannelKey){
        String curCHannel = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getFirstChannel();
        if(TextUtils.isEmpty(curCHannel)){
            return false;
        }
        String channelList = CHANNEL_MAP.get(checkChannelKey);
        if(TextUtils.isEmpty(channelList)){
            return false;
        }
        // contains is a substring test, so a current channel "ab" matches a list holding "abc".
        if(channelList.contains(curCHannel)){
            return true;
        }
        return false;
    }

    public static boolean isExpire(String checkChannelKey){
        // Without a Device the server time stays 0 and only the device clock decides; either clock
        // past the expiry makes the key expired.
        long curServerTime = 0;
        if(Device.getCurrent() != null){
            curServerTime = Device.getCurrent().getServer_time();
        }
        long expireTime = EXPIRE_MAP.get(checkChannelKey);
        if(curServerTime > expireTime){
            return true;
        }else {
            long timeMillis = System.currentTimeMillis()/1000;
            if(timeMillis > expireTime){
                return true;
            }
        }
        return false;
    }

    public static boolean hasPrivilege(String checkChannelKey){
        return Preferences.getPreferences(BabySongApplicationProxy.getApplication()).hasPrivilege(checkChannelKey);
    }

    public static void setPrivilege(String checkChannelKey,boolean isHasPrivilege){
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setPrivilege(checkChannelKey,isHasPrivilege);
    }

    public static boolean isShowEntrance(String checkChannelKey){
        // On first run the expected install version is stored, and afterwards any other stored
        // value hides the entrance. This write happens before the remaining checks, so it is kept
        // even when they reject.
        if(TextUtils.isEmpty(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getInstallVersion())){
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setInstallVersion("1.1.1.release");
        }else if(!Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getInstallVersion().equals("1.1.1.release")){
            return false;
        }

        // isNewUser may persist its verdict here, settling it on the first call that gets this
        // far.
        if(!isNewUser()){
            return false;
        }
        if(!isPrivilegeChannel(checkChannelKey)){
            return false;
        }
        if(hasPrivilege(checkChannelKey)){
            return false;
        }
        if(isExpire(checkChannelKey)){
            return false;
        }
        return true;
    }
}
