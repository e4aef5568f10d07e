/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves.
 * Tencent: there is no QQ to sign in or share through, so login, shareToQQ and handleLoginData
 * report onError; no sign-in or share ever succeeds. The token stays empty unless the app sets it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Results reach the app only through handleLoginData, so nothing is handled here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available"));
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        listener.onError(new UiError(-1, "no QQ sign-in result"));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available"));
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }
}
