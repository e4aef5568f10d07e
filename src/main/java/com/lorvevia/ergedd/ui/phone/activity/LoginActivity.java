/*
 * Runs a third-party sign-in and returns the outcome to the caller as an activity result. onCreate
 * registers with EventBus and starts WeChatClient login. The answer arrives either as a
 * WXLoginEvent carrying a code, which goes to LoginUtil.login, or as a QQUser, which
 * loginThirdParty posts to the server. Both paths save the latest login channel, set the current
 * User, set RESULT_OK and finish; on failure they toast and finish with RESULT_CANCELED.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.WXLoginEvent;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

public class LoginActivity extends Activity {
    /**
     * The request code (257) that start() passes, so the caller can match the result in its own
     * onActivityResult.
     */
    public static final int CODE_REQUEST_LOGIN = 0x101;
    private String pv = "comment.login";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Registration must come before the login call so the event that follows can reach the
        // onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        WeChatClient.getInstance(this).login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, CODE_REQUEST_LOGIN);
    }

    private void loginThirdParty(QQUser thirdPartyUser) {
        if (thirdPartyUser == null) {
            return;
        }

        // Sends the open ID together with the whole user object serialized as JSON.
        Api.user().loginThirdParty(4, thirdPartyUser.getOpenId(), JSONUtil.toJSON(thirdPartyUser))
                .enqueue(new BaseApiListener<User>() {
                    @Override
                    protected void onApiSuccess(User data) {
                        showToast("登录成功!");
                        Preferences preferences = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
                        preferences.saveLatestLoginChannel("QQ");
                        User.setCurrent(data);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        showToast("登录失败:" + errorMessage.getMessage());
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                });
    }


    /**
     * EventBus calls methods with this name on the main thread for each posted event of the
     * parameter's type.
     */
    public void onEventMainThread(WXLoginEvent event) {
        Log.e("####", "receive WXLoginEvent");
        login(event.getCode());
    }

    public void onEventMainThread(QQUser qqUser){
        // A QQUser without a nickname is ignored: no result is set and the screen stays open.
        if (TextUtils.isEmpty(qqUser.getNickname())) {
            return;
        }
        loginThirdParty(qqUser);
    }

    public void showToast(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Any exception from showing the toast is swallowed, so the failure paths still go on to
        // set a result and finish.
        try {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed to QQClient; cancelled or failed authorizations stop
        // here.
        if (resultCode == Activity.RESULT_OK){
            QQClient.getInstance().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void login(String wxCode) {
        LoginUtil.login(this, wxCode, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                Preferences preferences = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
                preferences.saveLatestLoginChannel("微信");
                User.setCurrent(user);
                setResult(Activity.RESULT_OK);
                // Only the WXLoginEvent path records tracking events; the QQUser path records
                // none.
                TrackUtil.trackEvent(pv, "vip.login.success", Utility.getReportLable(), "");
                finish();
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                showToast("登录失败:" + errorMessage.getMessage());
                setResult(Activity.RESULT_CANCELED);
                TrackUtil.trackEvent(pv, "vip.login.fail");
                finish();
            }
        });
    }
}
