/*
 * Wraps the WeChat open SDK to share images or links to a chat or to the timeline, to start login
 * and to start payment. Each getInstance call builds a new client bound to the given activity,
 * with an API handle registered under the app id. The public share method first obtains a bitmap,
 * either from the Share object, from a file path or through an asynchronous Glide load. It then
 * sends an image-only message when title, content and URL are all empty, and a link or mini
 * program card otherwise. Requests are only dispatched with sendReq, and this class registers no
 * handler for their replies.
 */
package com.lorvevia.ergedd.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

public class WeChatClient {

    /**
     * Thumbnail width in pixels; the height follows the source aspect ratio.
     */
    protected static final int THUMB_SIZE = 150; // 缩略图宽度

    /**
     * Used for the not-installed toast and as the Glide load scope; when it is null, share does
     * nothing.
     */
    private Activity activity;

    protected IWXAPI api;

    protected WeChatClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not a singleton: every call creates and registers a fresh client for the given activity.
     */
    public static WeChatClient getInstance(Activity activity) {
        WeChatClient client = new WeChatClient(activity);
        client.init();
        return client;
    }

    protected void init() {
        api = WXAPIFactory.createWXAPI(BabySongApplicationProxy.getApplication(), "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sends the full bitmap as an image message with a scaled thumbnail; isWeChatCircle picks the
     * timeline scene over the chat session scene.
     */
    protected void shareImage(Bitmap bitmap, boolean isWeChatCircle) {

        Bitmap thumb = createBitmapToShare(bitmap);
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.setThumbImage(thumb);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isWeChatCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        api.sendReq(req);

    }

    /**
     * Scales the bitmap to THUMB_SIZE wide and keeps the aspect ratio with integer division:
     * 600x400 gives 150 by 150*400/600 = 100, so 150x100. A null source gives a null thumbnail.
     */
    protected Bitmap createBitmapToShare(Bitmap originalBitmap) {
        if (originalBitmap == null) return null;
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(originalBitmap, THUMB_SIZE,
                THUMB_SIZE * originalBitmap.getHeight() / originalBitmap.getWidth(), true);
        return thumbBitmap;
    }

    /**
     * Appended to every link card title, whether or not a mini program is used.
     */
    private static final String MINI_PROGRAM_TITLE_SUFFIX = " - 哄娃力荐儿歌";

    /**
     * Builds a link card. For chat shares with at least one id it carries a mini program, whose
     * webpageUrl serves as the fallback page; otherwise it carries a plain web page object with
     * the same URL.
     */
    protected void share(String title, String description, String url, Bitmap bitmap,
                         long sId, long id, boolean isWeChatCircle) {

        WXMiniProgramObject miniProgramObj = createWXMin(isWeChatCircle, sId, id);
        WXWebpageObject webpageObj = null;
        if (miniProgramObj != null) {
            miniProgramObj.webpageUrl = url;
        } else {
            webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = url;
        }


        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title + MINI_PROGRAM_TITLE_SUFFIX;
        msg.mediaObject = miniProgramObj != null ? miniProgramObj : webpageObj;
        // An empty description is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }
        msg.setThumbImage(createBitmapToShare(bitmap));

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isWeChatCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        api.sendReq(req);

    }

    /**
     * Returns null for timeline shares and when both ids are -1. Otherwise the detail page path is
     * URL-encoded into the rd parameter; for sId 12 and id 34 the path becomes
     * pages/index/index?rd=%2E%2E%2Fvideodetails%2Fvideodetails%3Fsid%3D12%26id%3D34.
     */
    private WXMiniProgramObject createWXMin(boolean isWeChatCircle, long sId, long id) {
        WXMiniProgramObject miniProgramObj = null;
        if (!isWeChatCircle) {
            if (sId == -1 && id == -1) return null;
            miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

            StringBuilder stringBuilder = new StringBuilder();
            // sId takes precedence: with sId -1 only id is used, and with id -1 only sid is added.
            if (sId != -1) {
                stringBuilder.append("../videodetails/videodetails?sid=");
                stringBuilder.append(sId);
                if (id != -1) {
                    stringBuilder.append("&id=");
                    stringBuilder.append(id);
                }
            } else {
                stringBuilder.append("../videodetails/videodetails?id=");
                stringBuilder.append(id);
            }
            String tempStr = encodeString(stringBuilder.toString(), "UTF-8");
            miniProgramObj.path = "pages/index/index?rd=" + tempStr;
        }
        return miniProgramObj;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Nothing is sent for a null Share or activity. When WeChat is missing, a tracked event and a
     * toast take the place of the share.
     */
    public void share(final Share share, final boolean isWeChatCircle) {

        if (share == null || activity == null) {
            return;
        }

        if (!api.isWXAppInstalled()) {
            TrackUtil.trackEvent("share", "weixin.not.installed");
            Toast.makeText(activity, R.string.weixin_share_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        if (share.getBitmap() == null) {
            if (share.getImagePath() != null) {
                // The decoded bitmap is stored back on the Share, so sharing the same Share again
                // skips decoding; decoding runs on the calling thread.
                share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));

                if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                    shareImage(share.getBitmap(), isWeChatCircle);
                } else {
                    share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), isWeChatCircle);
                }
            } else {

                // The Glide load is skipped for a finished activity; otherwise the share happens
                // later, in onResourceReady.
                if (ImageDisplayer.isActivityFinished(activity)) {
                    return;
                }

                try {
                    Glide.with(activity).asBitmap().load(share.getImageUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (activity == null || resource == null) {
                                return;
                            }

                            // Caching the loaded bitmap on the Share avoids a second load when the
                            // same Share is shared again.
                            share.setBitmap(resource);
                            if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                                shareImage(share.getBitmap(), isWeChatCircle);
                            } else {
                                share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), isWeChatCircle);
                            }

                        }
                    });
                } catch (Exception e) {
                    // Exceptions from starting the load are only printed; no share and no message
                    // follow.
                    e.printStackTrace();
                }

            }
        } else if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
            shareImage(share.getBitmap(), isWeChatCircle);
        } else {
            share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), isWeChatCircle);
        }

    }

    /**
     * Starts login with the snsapi_userinfo scope and a fixed state value.
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * Copies the given order fields into a PayReq and sends it; any exception is only printed.
     */
    public void pay(final String appId, final String partnerId, final String prepayId, final String nonceStr, final String packageValue, final String timeStamp, final String sign) {
        try {
            //调用微信支付API
            PayReq wxReq = new PayReq();
            wxReq.appId = appId;
            wxReq.partnerId = partnerId;
            wxReq.prepayId = prepayId;
            wxReq.packageValue = packageValue;
            wxReq.nonceStr = nonceStr;
            wxReq.timeStamp = timeStamp;
            wxReq.sign = sign;
            //调用api接口发送数据到微信
            api.sendReq(wxReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given string as a URL in the WeChat in-app web view.
     */
    public void pay(final String tokeninfo) {
        try {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = tokeninfo;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-style URL encoding over the bytes in enc: ASCII letters and digits stay, a space
     * becomes +, and every other byte becomes % plus two uppercase hex digits, so ? (0x3F) gives
     * %3F. If no byte was changed, the input string is returned as is.
     */
    private String encodeString(String content, String enc) {
        if (enc == null) {
            // A null enc falls back to a system property that defaults to UTF-8.
            enc = System.getProperty("org.eclipse.jetty.util.UrlEncoding.charset", "UTF-8");
        }

        byte[] bytes = null;
        try {
            bytes = content.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            bytes = content.getBytes();
        }

        int len = bytes.length;
        // Each input byte yields at most three output bytes, so this buffer cannot overflow.
        byte[] encoded = new byte[bytes.length * 3];
        int n = 0;
        boolean noEncode = true;

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];

            if (b == ' ') {
                noEncode = false;
                encoded[n++] = '+';
            } else if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                encoded[n++] = b;
            } else {
                noEncode = false;
                encoded[n++] = '%';
                // The mask keeps the high four bits even for negative bytes: a UTF-8 byte 0xE5
                // gives nibble 14 and so the hex digit E.
                byte nibble = (byte) ((b & 0xf0) >> 4);
                if (nibble >= 10) {
                    encoded[n++] = (byte) ('A' + nibble - 10);
                } else {
                    encoded[n++] = (byte) ('0' + nibble);
                }
                nibble = (byte) (b & 0x0f);
                if (nibble >= 10) {
                    encoded[n++] = (byte) ('A' + nibble - 10);
                } else {
                    encoded[n++] = (byte) ('0' + nibble);
                }
            }
        }

        if (noEncode) {
            return content;
        }

        try {
            return new String(encoded, 0, n, enc);
        } catch (UnsupportedEncodingException e) {
            return new String(encoded, 0, n);
        }
    }

}
