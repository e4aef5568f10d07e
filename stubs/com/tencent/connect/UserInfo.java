/*
 * Stand-in for the QQ Connect SDK (com.tencent.connect), which no registry serves.
 * UserInfo: asks QQ for the signed-in user's profile; with no QQ to ask, it reports onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available"));
    }
}
