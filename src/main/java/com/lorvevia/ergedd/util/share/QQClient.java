/*
 * Wraps the Tencent QQ SDK to share a link card to QQ, share an image to Qzone and log in with QQ,
 * all through one lazily created shared instance whose SDK handle is built once from the
 * application context. Qzone sharing first downloads the image with Glide and saves it as a PNG
 * file, so the SDK gets a local path. Login keeps its listener in a field so that
 * authorizeCallBack, fed from the host activity's result callback, can hand returned login data to
 * it. From there the token is applied and the user profile is fetched before the caller's callback
 * runs.
 */
package com.lorvevia.ergedd.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StorageUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQClient {

    private static QQClient instance;

    /**
     * Creates the instance and its SDK handle on first use; later calls return the same object, so
     * the SDK handle and the stored login listener are shared by all callers.
     */
    public static QQClient getInstance() {
        if (instance == null) {
            instance = new QQClient();
            instance.initTencent();
        }

        return instance;
    }

    private Tencent mTencent;

    private void initTencent() {
        if (mTencent == null) {
            // 登录注册的应用信息
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BabySongApplicationProxy.getApplication());
        }

    }

    /**
     * Sends a link card built from the Share title, content, URL and image URL, labelled with the
     * app name. Every outcome shows a toast, and only completion saves the share status and posts
     * a ShareSuccessEvent on the default EventBus for any subscriber.
     */
    public void shareToQQ(final Activity activity, Share share) {

        if (mTencent == null) {
            return;
        }

        Bundle shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", share.getTitle());
        shareParams.putString("summary", share.getContent());
        shareParams.putString("targetUrl", share.getUrl());
        shareParams.putString("imageUrl", share.getImageUrl());
        shareParams.putString("appName", activity.getString(R.string.app_name));
        mTencent.shareToQQ(activity, shareParams, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                Preferences.getPreferences(activity).saveShareStatus();
                EventBus.getDefault().post(new ShareSuccessEvent());
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads imageUrl as a bitmap, writes it to a PNG file and shares that file. It returns at
     * once, before any Glide load starts, if the activity is already finished.
     */
    public void shareToQzone(final Activity activity, String imageUrl) {

        if (ImageDisplayer.isActivityFinished(activity)) {
            return;
        }

        Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (activity == null || resource == null) {
                    return;
                }
                File mediaFile = null;
                try {
                    String filesDirectory = StorageUtils.getFileDirectory(activity, "video-cache");
                    // The name is the current time in milliseconds, so each share writes a new
                    // file in the video-cache directory.
                    mediaFile = new File(filesDirectory + "/"+System.currentTimeMillis()+".png");
                    mediaFile.delete(); //如果存在，删除它
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    // The bitmap is compressed to PNG in memory and then written in one call; the
                    // finally block closes the file even when the write throws.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                    FileOutputStream fileStream = new FileOutputStream(mediaFile);
                    try {
                        fileStream.write(byteStream.toByteArray());
                    } finally {
                        fileStream.close();
                    }
                } catch (Exception e) {
                    // Any exception, from the directory lookup, compression or writing, clears
                    // mediaFile, and the null check below relies on this.
                    mediaFile = null;
                }
                // 图片保存失败时不分享
                if (mediaFile == null) {
                    return;
                }
                shareToQzoneWithLocalImage(activity,mediaFile.getAbsolutePath());
            }
        });


    }

    /**
     * Shares the saved file by its local path. Unlike shareToQQ, the listener only writes log
     * lines, with no toast, share status or event.
     */
    private void shareToQzoneWithLocalImage(final Activity activity,String imageUrl){
        ArrayList<String> imageUrlsList = new ArrayList<String>();
        imageUrlsList.add(imageUrl);
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        params.putString("appName", BabySongApplicationProxy.getApplication().getResources().getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("####","onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("####","onComplete");
            }

            @Override
            public void onCancel() {
                Log.e("####","onComplete");
            }
        });

    }
    /**
     * Hands an activity result to the SDK with a listener that ignores every outcome, so nothing
     * reaches the caller from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    public interface QQLoginCallback {
        void loginSuccess(QQUser user);

        void loginFailure();

        void loginCancel();
    }

    /**
     * Listener of the latest login call; each call replaces it, and it stays null until the first
     * call, so authorizeCallBack does nothing before then.
     */
    private IUiListener loginListener;

    /**
     * Starts the SDK login with the get_simple_userinfo scope and stores the listener so
     * authorizeCallBack can pass returned login data to it.
     */
    public void login(final Activity activity, final QQLoginCallback callback) {

        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A response that is not a JSONObject fires no callback at all.
                if (response instanceof JSONObject) {
                    JSONObject jsonResponse = (JSONObject) response;

                    try {
                        // The value of ret is not used, but a missing key throws JSONException and
                        // ends in loginFailure, as does a missing expires_in, access_token or
                        // openid.
                        jsonResponse.getInt("ret");
                        String expires_in = jsonResponse.getString("expires_in");

                        String access_token = jsonResponse.getString("access_token");
                        String open_id = jsonResponse.getString("openid");

                        // The open id and access token are set on the SDK's own token before
                        // UserInfo is built from it, so the profile request carries them.
                        QQToken qqToken = mTencent.getQQToken();
                        qqToken.setOpenId(open_id);
                        qqToken.setAccessToken(access_token, expires_in);

                        UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
                        userInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                if (response instanceof JSONObject) {
                                    // The profile JSON fills the QQUser, and its open id comes
                                    // from the SDK token set above; a profile response that is not
                                    // a JSONObject fires no callback.
                                    QQUser qqUser = new QQUser((JSONObject) response);
                                    qqUser.setOpenId(mTencent.getOpenId());
                                    callback.loginSuccess(qqUser);
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                callback.loginFailure();
                            }

                            @Override
                            public void onCancel() {
                                callback.loginCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.loginFailure();
                    }

                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.loginFailure();
            }

            @Override
            public void onCancel() {
                callback.loginCancel();
            }
        };

        mTencent.login(activity, "get_simple_userinfo", loginListener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            // Login data goes to the listener only after login has been called on this instance.
            if (loginListener != null) {
                mTencent.handleLoginData(data, loginListener);
            }
        }
    }

    /**
     * Reports whether the QQ app is installed by scanning the installed packages for its package
     * name; a null package list counts as not installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
