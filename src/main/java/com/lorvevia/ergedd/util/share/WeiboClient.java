/*
 * Sends a text-plus-image share to Weibo through the Sina share SDK and reports the outcome to the
 * user and the rest of the app. One WeiboClient is created and kept in a static field, while the
 * static mActivity points at whichever activity last called getInstance and is cleared when that
 * activity is destroyed. share(Share) first makes sure a bitmap exists, taking it from the object,
 * from a local file, or from an asynchronous Glide load, and then the private share builds and
 * sends the multi-message request. The Weibo app's reply must be passed to handleWeiboResponse by
 * the activity that receives it, which routes it to onResponse for a toast, a saved share status
 * and a ShareSuccessEvent.
 */
package com.lorvevia.ergedd.util.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

public class WeiboClient implements IWeiboHandler.Response {

    public static final String REDIRECT_URL = "";
    public static final String SCOPE = "follow_app_official_microblog";
    static final String TAG = "WeiboClient";
    /**
     * Single shared instance and also the handler that handleWeiboResponse uses, so replies are
     * only processed after getInstance has run at least once in this process.
     */
    public static WeiboClient latestInstance;
    /**
     * Static and overwritten on every getInstance call, so sends and toasts go through the most
     * recent caller; once that activity is destroyed it is null, and share and onResponse then do
     * nothing.
     */
    private static Activity mActivity;
    private IWeiboShareAPI weiboAPI;

    /**
     * Creates the client on the first call only; later calls reuse it and just point mActivity at
     * the new activity, so app registration and the lifecycle callback happen once.
     */
    public static WeiboClient getInstance(Activity activity) {
        mActivity = activity;
        if (latestInstance == null) {
            latestInstance = new WeiboClient(activity);
        }
        return latestInstance;
    }

    public IWeiboShareAPI getWeiboAPI() {
        return weiboAPI;
    }

    private WeiboClient(Activity activity) {
        mActivity = activity;
        // The API is built on the application context so it does not hold on to the first
        // activity; registerApp runs here, before any sendRequest.
        weiboAPI = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY");
        weiboAPI.registerApp();
        // Of these callbacks only onActivityDestroyed does any work: it drops the activity
        // reference so a finished activity is not used for sending or toasting.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Compared by identity with the current mActivity, so destroying an older activity
                // after a newer one called getInstance leaves the newer one in place.
                if (a == mActivity) {
                    mActivity = null;
                }
            }
        });
    }

    public void share(final Share share) {
        // Does nothing for a null share or when no live activity is set. The message text is the
        // title and URL joined by one space, e.g. title "Song" and URL "abc" give "Song abc".
        if (share == null || mActivity == null) {
            return;
        }

        if (share.getBitmap() == null) {
            // A local image path takes priority over the remote URL; the file is decoded
            // synchronously on the calling thread and the result is passed on as is.
            if (share.getImagePath() != null) {
                share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));
                share(share.getTitle() + " " + share.getUrl(), share.getBitmap());
            } else { //load bitmap
                // Skips the load when ImageDisplayer reports the activity as finished, since
                // Glide.with ties the request to that activity.
                if (ImageDisplayer.isActivityFinished(mActivity)) {
                    return;
                }
                try {
                    // The load is asynchronous: share returns at once and the request is sent
                    // later from onResourceReady. The bitmap is stored on the Share, so a repeat
                    // call takes the last branch directly.
                    Glide.with(mActivity).asBitmap().load(share.getImageUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The activity may have been destroyed while the image was loading, so
                            // mActivity is checked again before sending.
                            if (mActivity != null && resource != null) {
                                share.setBitmap(resource);
                                share(share.getTitle() + " " + share.getUrl(), share.getBitmap());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            share(share.getTitle() + " " + share.getUrl(), share.getBitmap());
        }
    }

    /**
     * Builds one request that carries both a text object and an image object.
     */
    private void share(String content, Bitmap snapshot) {

        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = content;

        weiboMultiMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(snapshot);

        weiboMultiMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id that tags this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMultiMessage;

        // Sent through whichever activity is current now, which on the Glide path may differ from
        // the one that started the share.
        weiboAPI.sendRequest(mActivity, request);
    }


    /**
     * Static entry point for the activity that receives the reply intent; ignored when no client
     * exists yet, its API is null, or the intent is null.
     */
    public static void handleWeiboResponse(Intent intent) {
        if (latestInstance != null) {
            IWeiboShareAPI api = latestInstance.weiboAPI;
            if (api != null && intent != null) {
                api.handleWeiboResponse(intent, latestInstance);
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // With no live activity there is nothing to show a toast on, so the result is dropped,
        // success bookkeeping included.
        if (mActivity == null) {
            return;
        }
        // Codes 0, 1 and 2 are success, cancel and failure as the comments below say; any other
        // code falls through the switch with no effect.
        switch (baseResponse.errCode) {
            case 0:
                // 分享成功，处理相关逻辑声明
                Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                // Only success persists the share status and posts ShareSuccessEvent for listeners
                // elsewhere in the app.
                Preferences.getPreferences(mActivity).saveShareStatus();
                EventBus.getDefault().post(new ShareSuccessEvent());
                break;
            case 1:
                // 用户取消分享
                Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 分享失败，处理相关逻辑声明
                String message = "分享失败";
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Asks the SDK whether the Weibo app is on the device; usable once getInstance has built the
     * client.
     */
    public boolean isInstalled() {
        return weiboAPI.isWeiboAppInstalled();
    }
}
