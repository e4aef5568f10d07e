/*
 * Sends the current user's baby profile to the server as a signed asynchronous request. It reports
 * the outcome to a caller-supplied callback and to tracking under a label that can be changed at
 * runtime. The request is built from the user's uid and current baby id plus the supplied fields,
 * and a random string is included in both the signature input and the request.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.BabyInfo;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.User;
import com.brironix.ergedd.api.Api;

import java.util.TreeMap;

public class SubmitBabyInfoUtil {

    /**
     * This label is static and shared. It is read when the callback fires, so a setPv call made
     * while a request is in flight changes the label used for that request's tracking event.
     */
    private static String pv = "login";


    public static void submitBabyInfo(final Context context, final String nickname, final String birthday, final String sex, final SubmitResult submitResult) {
        User currentUser = User.getCurrent();
        // Without a user or uid the method returns silently, and neither callback method is
        // called.
        if (currentUser == null) {
            return;
        }
        String uid = currentUser.getUid();
        BabyInfo babyInfo = currentUser.getBaby();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // "0" is sent as the baby id when the user has no baby record.
        String babyId = "0";
        if (babyInfo != null) {
            babyId = babyInfo.getBabyid();
        }

        String randStr = Utility.getRandomParam();
        // The TreeMap keeps the parameters ordered by key for getSignString. The same randStr goes
        // into both the signature input and the request, so the two must use the same value.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("babyid", babyId);
        treeMap.put("nickname", nickname);
        treeMap.put("gender", sex);
        treeMap.put("birthday", birthday);
        treeMap.put("rand_str", randStr);

        String sign = Utility.getSignString(context, treeMap);

        // submitResult is called without a null check, so callers must always pass one. Both
        // callback methods run inside the listener, after tracking has been recorded.
        Api.user().submitBabyInfo(uid, babyId, nickname, sex, birthday, randStr, sign).enqueue(new BaseApiListener<BabySuccess>() {
            @Override
            protected void onApiSuccess(BabySuccess response) {
                TrackUtil.trackEvent(pv, "baby.info_submit_success");
                submitResult.onSuccess(response);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                TrackUtil.trackEvent(pv, "baby.info_submit_fail");
                submitResult.onFailed(errorMessage);
            }
        });
    }


    public interface SubmitResult {
        void onSuccess(BabySuccess response);

        void onFailed(ApiErrorMessage message);
    }

    public static String getPv() {
        return pv;
    }

    public static void setPv(String pv) {
        SubmitBabyInfoUtil.pv = pv;
    }
}
