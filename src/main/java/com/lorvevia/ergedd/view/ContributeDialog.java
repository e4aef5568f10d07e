/*
 * Contact dialog with two text fields, wechat and qq, underlined so they read as links. Tapping qq
 * opens a chat URI built from its text. Tapping wechat copies its text to the clipboard and shows
 * a toast. Each handler disables the tapped view for two seconds and closes the dialog afterwards,
 * even if the action failed.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class ContributeDialog extends Dialog {
    @BindView(R.id.wechat)
    TextView wechat;
    @BindView(R.id.qq)
    TextView qq;

    public ContributeDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        // An empty BitmapDrawable draws nothing, so the layout's own background is all that shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_contribute);
        ButterKnife.bind(this);
        // setFlags replaces every paint flag, which is why anti-aliasing is turned back on
        // afterwards.
        wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wechat.getPaint().setAntiAlias(true);
        qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qq.getPaint().setAntiAlias(true);
    }

    @OnClick(R.id.qq)
    public void onQQClick(View view) {
        Utility.disableFor2Seconds(view);
        try {
            // The qq text becomes the uin parameter. If nothing handles the scheme, startActivity
            // throws and the catch below handles it.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getText().toString() + "";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start succeed even when the dialog's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dismiss();
    }

    @OnClick(R.id.wechat)
    public void onWechatClick(View view) {
        Utility.disableFor2Seconds(view);
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(wechat.getText().toString());
            Toast.makeText(getContext(), "微信号已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dismiss();
    }
}
