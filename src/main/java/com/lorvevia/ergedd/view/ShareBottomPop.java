/*
 * Shows a full-screen popup of share targets and sends the chosen content to a WeChat chat, WeChat
 * moments, QQ, Qzone, Weibo or the clipboard. Both constructors inflate the same layout, bind the
 * views through ButterKnife and make visible the targets in the given list. Each click handler
 * then takes its content from the fixed Share if it is non-null, and otherwise asks the
 * ShareFactory. It logs a track event under trackPage and dismisses the popup. The constructor
 * that ran decides whether share or shareFactory is set, and the handlers rely on that to pick a
 * source.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.event.UnLockEvent;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.util.share.WeiboClient;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareBottomPop extends PopupWindow {
    @BindView(R.id.share_moment)
    View moment;
    @BindView(R.id.share_wechat)
    View wechat;
    @BindView(R.id.share_qq)
    View qq;
    @BindView(R.id.share_qzone)
    View qzone;
    @BindView(R.id.share_weibo)
    View weibo;
    @BindView(R.id.share_link)
    View link;

    /**
     * Fixed content used for every target; when it is null, each handler falls back to
     * shareFactory.
     */
    private Share share;
    /**
     * Per-target content source, set only by the second constructor; handlers call it only when
     * share is null.
     */
    private ShareFactory shareFactory;
    private Activity mActivity;
    /**
     * Page name passed as the first argument of every TrackUtil event; both constructors overwrite
     * this default.
     */
    private String trackPage = "share";

    /**
     * Supplies content per target on demand, so each getter runs only when its button is clicked.
     * getLinkShare returns the plain text to copy, not a Share.
     */
    public static abstract class ShareFactory {
        public abstract Share getWechatShare();

        public abstract Share getMomentShare();

        public abstract Share getQQShare();

        public abstract Share getQZoneShare();

        public abstract Share getWeiboShare();

        public abstract String getLinkShare();
    }

    public ShareBottomPop(Activity context, Share share, List<Target> targetList, String trackPage) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty drawable gives the popup a non-null background, which PopupWindow needs on
        // older Android versions before it dismisses on outside touches and the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.share = share;
        mActivity = context;
        this.trackPage = trackPage;
        // The layout is inflated without a parent, so its root layout params are dropped; the
        // MATCH_PARENT size set on the popup governs instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);
        this.setContentView(view);
        // Binding has to run before applyTargets, because applyTargets uses the bound view fields.
        ButterKnife.bind(this, view);
        applyTargets(targetList);
    }

    public ShareBottomPop(Activity context, ShareFactory shareFactory, List<Target> targetList, String trackPage) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.shareFactory = shareFactory;
        mActivity = context;
        this.trackPage = trackPage;
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);
        this.setContentView(view);
        ButterKnife.bind(this, view);
        applyTargets(targetList);
    }

    /**
     * Sets each listed target's button to VISIBLE; a duplicate entry only repeats the same call,
     * and an empty list changes nothing. Targets that are not listed keep whatever visibility the
     * layout gives them.
     */
    private void applyTargets(List<Target> targetList) {
        for (Target target : targetList) {
            switch (target) {
                case WECHAT:
                    wechat.setVisibility(View.VISIBLE);
                    break;
                case MOMNET:
                    moment.setVisibility(View.VISIBLE);
                    break;
                case QQ:
                    qq.setVisibility(View.VISIBLE);
                    break;
                case QZONE:
                    qzone.setVisibility(View.VISIBLE);
                    break;
                case WEIBO:
                    weibo.setVisibility(View.VISIBLE);
                    break;
                case LINK:
                    link.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        dismiss();
        TrackUtil.trackEvent(trackPage, "share.cancel");
    }

    /**
     * Tapping the empty area around the sheet counts as a cancel and logs the same event as the
     * cancel button.
     */
    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
        TrackUtil.trackEvent(trackPage, "share.cancel");
    }

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View v) {
        Utility.disableFor2Seconds(v);
        if (share != null) {
            // The boolean chooses the WeChat scene: false here for a chat, true in shareToMoment
            // for moments.
            WeChatClient.getInstance(mActivity).share(share, false);
        } else {
            WeChatClient.getInstance(mActivity).share(shareFactory.getWechatShare(), false);
        }
        TrackUtil.trackEvent(trackPage, "share.via.wechat.chat");
        dismiss();
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View v) {
        Utility.disableFor2Seconds(v);
        if (share != null) {
            WeChatClient.getInstance(mActivity).share(share, true);
        } else {
            WeChatClient.getInstance(mActivity).share(shareFactory.getMomentShare(), true);
        }
        TrackUtil.trackEvent(trackPage, "share.via.wechat.moment");
        dismiss();
    }

    @OnClick(R.id.share_qq)
    public void shareToQQ(View v) {
        Utility.disableFor2Seconds(v);
        if (share != null) {
            QQClient.getInstance().shareToQQ(mActivity, share);
        } else {
            QQClient.getInstance().shareToQQ(mActivity, shareFactory.getQQShare());
        }
        TrackUtil.trackEvent(trackPage, "share.via.qq.chat");
        dismiss();
    }

    @OnClick(R.id.share_qzone)
    public void shareToQzone(View v) {
        Utility.disableFor2Seconds(v);
        // With a fixed share, this path calls shareToQQ with the whole Share. With a factory, only
        // the image URL of the Qzone share is passed to shareToQzone.
        if (share != null) {
            QQClient.getInstance().shareToQQ(mActivity, share);
        } else {
            QQClient.getInstance().shareToQzone(mActivity, shareFactory.getQZoneShare().getImageUrl());
        }
        TrackUtil.trackEvent(trackPage, "share.via.qzone");
        dismiss();
    }

    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View v) {
        // The install check comes first, so a missing client only shows a toast and returns. The
        // button is not disabled, nothing is logged and the popup stays open for another choice.
        if (!WeiboClient.getInstance(mActivity).isInstalled()) {
            Toast.makeText(mActivity, "您的设备上没有安装微博客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.disableFor2Seconds(v);
        if (share != null) {
            WeiboClient.getInstance(mActivity).share(share);
        } else {
            WeiboClient.getInstance(mActivity).share(shareFactory.getWeiboShare());
        }
        TrackUtil.trackEvent(trackPage, "share.via.weibo");
        // Only the Weibo path posts an UnLockEvent tagged Target.WEIBO. It is posted once the
        // share call returns, without checking any result.
        EventBus.getDefault().post(new UnLockEvent(Target.WEIBO));
        dismiss();
    }

    @OnClick(R.id.share_link)
    public void shareToLink(View v) {
        Utility.disableFor2Seconds(v);

        // Clipboard errors are caught and printed, so the track event and dismiss still run. The
        // toast shows only if setText returned normally.
        try {
            ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (share != null) {
                // A fixed share contributes its URL, while a factory supplies the link string
                // directly.
                clip.setText(share.getUrl());

            } else {
                clip.setText(shareFactory.getLinkShare());
            }
            Toast.makeText(mActivity, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackUtil.trackEvent(trackPage, "share.via.link");
        dismiss();
    }

    /**
     * Keys for the buttons applyTargets can show; MOMNET maps to the moments button.
     */
    public enum Target {
        WECHAT,
        MOMNET,
        QQ,
        QZONE,
        WEIBO,
        LINK,
    }
}
