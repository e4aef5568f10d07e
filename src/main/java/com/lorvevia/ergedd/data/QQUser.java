package com.lorvevia.ergedd.data;

import org.json.JSONObject;

/**
 * A QQ account, built from the profile JSON of the QQ SDK; its open id is set afterwards.
 */
public class QQUser {
    private String openId;
    private String nickname;

    public QQUser(JSONObject json) {
        nickname = json.optString("nickname");
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }
}
