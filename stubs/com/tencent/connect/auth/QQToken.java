/*
 * Stand-in for the QQ Connect SDK (com.tencent.connect), which no registry serves.
 * QQToken: the app's QQ credentials. Only the open id is kept: no request is ever made with the
 * access token.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String openId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }
}
