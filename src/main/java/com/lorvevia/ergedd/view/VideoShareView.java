/*
 * A share panel with four targets, WeChat chat, WeChat moment, QQ and Weibo, that sends the Share
 * taken from the current video. setVideo must run before any tap, because every handler passes the
 * share field as it is. Each handler first calls disableFor2Seconds on the tapped view and needs
 * an Activity context. It then checks that the target app is present, showing a toast and
 * returning if not, shares, and logs an event under the pv category. The panel starts GONE, and
 * the moment, QQ and Weibo handlers set it GONE again after sharing.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.util.share.WeiboClient;

public class VideoShareView extends LinearLayout {

    /**
     * Null when the view's context is not an Activity, in which case every share handler returns
     * at once.
     */
    private Activity mActivity;
    private Share share;
    /**
     * Event category used by every tracking call in this class.
     */
    private String pv = "video.player";

    public VideoShareView(Context context) {
        super(context);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_share, this);
        ButterKnife.bind(this);
        if (getContext() instanceof Activity) {
            mActivity = (Activity) getContext();
        }
        // Starts hidden; no method in this class sets it visible.
        dismiss();
    }

    public void setVideo(VideoModel video, Album album) {
        // A null video throws here. The album id is set on the object that getShare returns, and a
        // null album leaves its sId unchanged.
        this.share = video.getShare();

        if (album != null) {
            this.share.setsId(album.getId());
        }
    }

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        // Called before the Activity check, so it runs even when nothing is shared.
        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            TrackUtil.trackEvent(pv, "weixin.not.installed");
            Toast.makeText(mActivity, R.string.weixin_share_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The false flag goes with the chat event; shareToMoment passes true with the moment
        // event.
        WeChatClient.getInstance(mActivity).share(share, false);

        TrackUtil.trackEvent(pv, "share.via.wechat.chat");
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            TrackUtil.trackEvent(pv, "weixin.not.installed");
            Toast.makeText(mActivity, R.string.weixin_share_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WeChatClient.getInstance(mActivity).share(share, true);
        TrackUtil.trackEvent(pv, "share.via.wechat.moment");

        dismiss();
    }

    @OnClick(R.id.share_qq)
    public void shareToQQ(View view) {
        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        // QQ availability is checked through a static call, and this branch logs no tracking
        // event.
        if (!QQClient.isQQClientAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.weixin_share_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        QQClient.getInstance().shareToQQ(mActivity, share);
        TrackUtil.trackEvent(pv, "share.via.qq.chat");

        dismiss();
    }

    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View view) {
        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        if (!WeiboClient.getInstance(mActivity).isInstalled()) {
            Toast.makeText(mActivity, "您的设备上没有安装微博客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }

        WeiboClient.getInstance(mActivity).share(share);
        TrackUtil.trackEvent(pv, "share.via.weibo");

        dismiss();
    }

    private void dismiss() {
        setVisibility(GONE);
    }
}
