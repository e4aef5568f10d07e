/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks only to the WeChat app,
 * and that app is not on these machines.
 * WXAPIFactory: its API plays an installed WeChat app. Each request is answered as WeChat does,
 * by starting the app's own callback screen (<package>.wxapi.WXEntryActivity, WXPayEntryActivity
 * for a payment) with the answer in the intent; handleIntent reads it back for the handler.
 * A sign-in is granted with a new code each time; a share is sent and a mini program opened;
 * a payment and the auto-renew contract are never paid (ERR_COMM).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new InstalledWeChat(context.getApplicationContext());
    }

    private static final class InstalledWeChat implements IWXAPI {
        private static final String TYPE = "wechat.type";
        private static final String ERR_CODE = "wechat.errCode";
        private static final String ERR_STR = "wechat.errStr";
        private static final String TRANSACTION = "wechat.transaction";
        private static final String CODE = "wechat.code";
        private static final String STATE = "wechat.state";

        private final Context context;

        InstalledWeChat(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            int type = req.getType();
            boolean paid = type != ConstantsAPI.COMMAND_PAY_BY_WX && type != ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW;
            String screen = type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent answer = new Intent().setClassName(context, context.getPackageName() + screen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(TYPE, type)
                    .putExtra(ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                    .putExtra(ERR_STR, paid ? null : "not paid")
                    .putExtra(TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(CODE, UUID.randomUUID().toString()).putExtra(STATE, ((SendAuth.Req) req).state);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                auth.state = intent.getStringExtra(STATE);
                resp = auth;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(ERR_STR);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
