/*
 * Offers WeChat and QQ login from a dimmed dialog tied to the hosting Activity. Either button
 * disables itself for two seconds, sets the action flag and closes the dialog before starting that
 * client's login. Callers can then use isAction to tell a started login from a plain dismissal. A
 * successful QQ login posts the returned user on the default EventBus, while cancel and failure do
 * nothing.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.util.share.WeChatClient;

import de.greenrobot.event.EventBus;

public class LoginDialog extends Dialog {
    /**
     * Becomes true when either login button is pressed and is never reset.
     */
    private boolean action = false;
    private Activity mActivity;
    @BindView(R.id.latest_login_channel)
    TextView latestLoginChannel;
    @BindView(R.id.wechat_login)
    TextView btnWechat;

    public LoginDialog(@NonNull Activity activity) {
        super(activity, R.style.ZZDialogDimEnabled);
        this.mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.view_login_dialog);
        ButterKnife.bind(this);
    }

    /**
     * Hides the hint when the name is empty. Otherwise it puts the color and name into a font tag
     * inside HTML. For example, name "QQ" with color "#12B7F5" renders "QQ" in that color.
     */
    private void renderLatestLoginChannel(String channelName, String channelColor) {
        // 上次使用使用<font color="#FF0000"> XXXXX</font>登录
        if (TextUtils.isEmpty(channelName)) {
            latestLoginChannel.setVisibility(View.GONE);
        } else {
            latestLoginChannel.setText(Html.fromHtml("上次使用使用<font color=\"" + channelColor + "\">" + channelName + "</font>登录"));
        }
    }

    @OnClick(R.id.wechat_login)
    public void wechatLogin(View view) {
        Utility.disableFor2Seconds(view);
        action = true;
        // The dialog closes before the login flow starts.
        this.dismiss();
        if (mActivity != null) {
            WeChatClient weChatClient = WeChatClient.getInstance(mActivity);
            weChatClient.login();
        }
    }

    @OnClick(R.id.qq_login)
    public void qqLogin(View view) {
        Utility.disableFor2Seconds(view);
        action = true;
        this.dismiss();
        if (mActivity != null) {
            QQClient.getInstance().login(mActivity, new QQClient.QQLoginCallback() {
                @Override
                public void loginSuccess(QQUser qqUser) {
                    EventBus.getDefault().post(qqUser);
                }

                @Override
                public void loginCancel() {

                }

                @Override
                public void loginFailure() {

                }
            });
        }
    }

    public boolean isAction() {
        return action;
    }
}
