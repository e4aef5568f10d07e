package com.lorvevia.ergedd.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.event.ShareSuccessEvent;

import com.lorvevia.ergedd.event.WXLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * The screen WeChat opens with its answer to a request that WeChatClient sent. IWXAPI.handleIntent
 * reads the answer from the intent and calls onResp; the code of a granted sign-in is posted as
 * WXLoginEvent, and the screen that started the login exchanges it for the user. A share's answer is
 * told as the other share channels tell it: a sent share is saved for the daily share task and
 * posted as ShareSuccessEvent. The screen shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A refused or cancelled sign-in posts nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXLoginEvent(((SendAuth.Resp) resp).code));
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
            Preferences.getPreferences(this).saveShareStatus();
            EventBus.getDefault().post(new ShareSuccessEvent());
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
        }
    }
}
