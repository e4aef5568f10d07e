/*
 * Signs the user in through WeChat in two steps and refreshes the current user's profile,
 * reporting each result through LoginResult. login sends the WeChat code with a random nonce and a
 * signature built over the sorted parameters. On success it passes the returned User to
 * loginThirdParty, which registers it with a second endpoint and fills in its id before onSuccess.
 * requestUserInfo signs the stored uid the same way.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.User;
import com.brironix.ergedd.api.Api;

import java.util.TreeMap;

public class LoginUtil {
    public static void login(Context context, String code, LoginResult loginResult) {
        String nonce = Utility.getRandomParam();
        String type = "weixin";
        String need = "all";
        // A TreeMap hands the keys to the sign routine in sorted order (code, need, rand_str,
        // type), and it holds exactly the values the request also sends, so the map and the
        // request must change together.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", type);
        params.put("need", need);
        params.put("code", code);
        params.put("rand_str", nonce);
        String signature = Utility.getSignString(context, params);
        //微信认证服务器返回的code用于获取用户信息
        Api.user().login(type, need, code, nonce, signature).enqueue(new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User data) {
                //请求登录第三方服务器
                loginThirdParty(data, loginResult);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage response) {
                TrackUtil.trackEvent("login", "vip.login.fail", response.getMessage(), response.getCode());
                loginResult.onFailed(response);
            }
        });
    }

    /**
     * Returns without calling either callback when there is no current user, when its uid is
     * empty, or when the server answers with null data, so callers cannot count on a callback
     * arriving.
     */
    public static void requestUserInfo(Context context, LoginResult loginResult) {
        User user = User.getCurrent();
        if (user == null) {
            return;
        }
        String uid = user.getUid();
        // The local id is read before the request because it is written onto the fetched User in
        // the success handler below.
        String id = user.getId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String nonce = Utility.getRandomParam();
        String need = "all";
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("need", need);
        params.put("rand_str", nonce);
        String signature = Utility.getSignString(context, params);
        //根据uid获取用户信息
        Api.userInfo().getInfo(uid, need, nonce, signature).enqueue(new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User data) {
                if (data == null) {
                    return;
                }
                data.setId(id);
                loginResult.onSuccess(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage response) {
                loginResult.onFailed(response);
            }
        });
    }

    /**
     * Sends the whole first-step User as JSON, with its unionid and the fixed type value 3. On
     * success only the id is taken from the response and written into userInfo, which is the
     * object passed to onSuccess.
     */
    private static void loginThirdParty(final User userInfo, final LoginResult loginResult) {
        String token = JSONUtil.toJSON(userInfo);
        //User中的unionid为微信平台的唯一id
        Api.user().loginThirdParty(3, userInfo.getUnionid(), token).enqueue(new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User data) {
                userInfo.setId(data.getId());
                loginResult.onSuccess(userInfo);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage response) {
                TrackUtil.trackEvent("login_third_party", "vip.login.fail", response.getMessage(), response.getCode());
                loginResult.onFailed(response);
            }
        });
    }

    public interface LoginResult {
        void onSuccess(User user);

        void onFailed(ApiErrorMessage response);
    }

}
