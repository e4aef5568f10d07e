/*
 * Receives the result of a Weibo share from the intent that launched this activity, shows a toast
 * for it and closes. onCreate passes the intent to the Weibo API held by WeiboClient, which calls
 * back onResponse with the result. Only a successful share also saves the share status in
 * Preferences and posts a ShareSuccessEvent on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.share.WeiboClient;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

public class SinaEntryActivity extends UIBaseActivity implements IWeiboHandler.Response {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WeiboClient.getInstance(SinaEntryActivity.this).getWeiboAPI().handleWeiboResponse(getIntent(), this);
        } catch (Exception e){
            e.printStackTrace();
            // Any exception while getting the client or handling the intent closes the activity
            // here, because onResponse, which normally finishes it, may then never be called.
            finish();
        }

    }
    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {

            // 0: success, 1: cancelled, 2: failed
            switch (baseResponse.errCode){
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    // Share status and the success event are recorded only for code 0, so
                    // cancelled or failed shares leave both untouched.
                    Preferences.getPreferences(mActivity).saveShareStatus();
                    EventBus.getDefault().post(new ShareSuccessEvent());
                    break;
                case 2:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                    break;
            }

        }
        // Runs for every callback, including a null response and codes with no matching case
        // (there is no default), so each response closes the activity.
        finish();
    }
}
