package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.brironix.ergedd.api.service.IntegralAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.TaskDoneInfo;
import com.lorvevia.ergedd.data.User;

import java.util.TreeMap;

/**
 * Reports a finished points task to the server, which credits its points.
 */
public class CompleteTaskUtil {

    public interface CompleteResult {
        void onSuccess(TaskDoneInfo taskDoneInfo);

        void onFailed(ApiErrorMessage errorMessage);
    }

    /**
     * Sends task taskId of the category (action), e.g. "2001" of "beginner", in a signed request.
     * Without a signed-in user with a uid nothing is sent and the result is not called.
     */
    public static void completeTask(Context context, String taskId, String action, final CompleteResult result) {
        User user = User.getCurrent();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return;
        }
        String uid = user.getUid();
        String randStr = Utility.getRandomParam();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("action", action);
        params.put("task_id", taskId);
        params.put("rand_str", randStr);
        String sign = Utility.getSignString(context, params);
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .taskDone(uid, action, taskId, randStr, sign).enqueue(new BaseApiListener<TaskDoneInfo>() {
            @Override
            protected void onApiSuccess(TaskDoneInfo data) {
                if (result != null) {
                    result.onSuccess(data);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                if (result != null) {
                    result.onFailed(errorMessage);
                }
            }
        });
    }
}
