/*
 * Shows a video page in a WebView for a video ID passed in through start(). onCreate reads the ID,
 * builds a header map from the app's API key and device ID, configures the WebView, and then calls
 * loadDatas. loadDatas fetches the play info, merges any server-sent headers into the same map and
 * loads the first section's URL. Later in-page navigations reuse that shared headerMap, and the
 * play info's JavaScript is injected after each page finishes. Pressing back, tapping the Back
 * view and onDestroy each tear down the WebView.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.brironix.ergedd.api.Api;

import java.net.URL;
import java.util.HashMap;

public class IqiyiVideoActivity extends Activity {

    public static final String PARAM_VIDEO_ID = "PARAM_VIDEO_ID";
    /**
     * Set from the intent extra in onCreate; it is -1 when the extra is missing, which makes
     * onCreate finish at once.
     */
    int videoId;

    private WebView webView;

    private PlayInfo playInfo;

    /**
     * Starts with the two app keys and gains the server's headers in loadDatas; loads to hosts
     * that pass checkURL send this map as it stands at the moment of navigation.
     */
    private HashMap<String, String> headerMap = new HashMap<>();

    public static void start(Context context, int videoId) {
        Intent intent = new Intent(context, IqiyiVideoActivity.class);
        // A non-Activity context has no task to launch into, so the new-task flag is required
        // there; an Activity launches it into its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PARAM_VIDEO_ID, videoId);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features can't be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_iqiyi_video);
        videoId = getIntent().getIntExtra(PARAM_VIDEO_ID, -1);
        // Zero is accepted. Only a negative ID, including the -1 default, ends the screen before
        // webView is assigned, which is why the teardown methods check webView for null.
        if (videoId < 0) {
            finish();
            return;
        }
        headerMap.put("api-key", ChannelUtil.getAPIKEY());
        headerMap.put("device-key", DeviceUtils.getDeviceId(this));
        webView = (WebView) findViewById(R.id.WebView);
        findViewById(R.id.Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Web databases go under the app's private "database" directory from getDir, which is
        // separate from the cache directory used in enableLocalStorage.
        String  cacheDirPath = getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setDomStorageEnabled(true);
        enableLocalStorage();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //注入js
                if (playInfo != null && !TextUtils.isEmpty(playInfo.getJavascript())) {
                    // Runs after every finished page, not just the first, so the script runs again
                    // on each navigation; until loadDatas succeeds playInfo is null and nothing is
                    // injected.
                    webView.loadUrl("javascript:" + playInfo.getJavascript());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is taken over and reloaded here. Hosts that pass checkURL get
                // the full shared headerMap and other hosts get an empty map; returning true stops
                // the WebView from loading the URL itself.
                webView.loadUrl(url, checkURL(url) ? headerMap : new HashMap<String, String>());
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // The WebView saves no downloads; the URL is handed to whatever app handles
                // ACTION_VIEW, and if no app does, the exception is only logged.
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {

            }
        });

        loadDatas();
    }

    private void loadDatas() {
        Api.video().getIqiyiPlayInfo(videoId).enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            protected void onApiSuccess(PlayInfo data) {
                // A null result or an empty section list leaves nothing to play, so the screen
                // closes.
                if (data != null
                        && data.getSections() != null
                        && data.getSections().length > 0) {
                    playInfo = data;
                    if (data.getHeaders() != null) {
                        for (PlayInfo.Header header : data.getHeaders()) {
                            // put replaces existing keys, so a server header with the same key as
                            // an app key overrides it in the shared map for all later loads.
                            headerMap.put(header.getKey(), header.getValue());
                        }
                    }
                    // Only the first section's URL is loaded, with the merged headers; a host that
                    // fails checkURL gets them without the two app keys.
                    String url = data.getSections()[0].getUrl();
                    HashMap<String, String> headers = headerMap;
                    if (!checkURL(url)) {
                        // Copied so the removal applies only to this load; headerMap keeps both
                        // keys for later navigations to matching hosts.
                        headers = new HashMap<>(headerMap);
                        headers.remove("api-key");
                        headers.remove("device-key");
                    }
                    webView.loadUrl(url, headers);
                } else {
                    finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed request shows a toast and closes the screen, with no retry.
                ToastUtils.showShort(errorMessage);
                finish();
            }
        });
    }

    public void onBackPressed() {
        if (webView != null) {
            // Detaching first keeps the destroyed WebView out of the view tree.
            if (webView.getParent() != null) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }

            webView.destroy();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }

            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Turns DOM storage on again and enables the application cache under the app's cache
     * directory, with file access allowed; onCreate calls it after the database settings.
     */
    private void enableLocalStorage() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8*1024*1024); //设置缓冲大小，我设的是8M
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    // Only the app's own hosts receive the API headers
    private boolean checkURL(String url) {
        // new URL throws for null, malformed or unknown-protocol input, and the catch turns that
        // into false. For example, the bare domain or any host that ends in a dot plus the domain
        // passes, while a host that ends in the domain text without the dot fails.
        try {
            URL href = new URL(url);
            String host = href.getHost();
            return host.equals("songapp.example") || host.endsWith(".songapp.example");
        } catch (Exception e) {
        }
        return false;
    }
}
