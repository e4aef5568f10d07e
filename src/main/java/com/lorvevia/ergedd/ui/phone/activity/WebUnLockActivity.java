/*
 * Hosts a WebView page opened either with a URL or with an HTML string, and posts
 * UnlockSuccessEvent when the user leaves it. Links are followed inside the same WebView. The
 * api-key and device-key headers are sent only to hosts that checkURL accepts, and APK downloads
 * from those hosts are installed. File pickers requested by the page run through a chooser
 * activity, and onActivityResult routes the result back to the stored callback. Layout changes are
 * reported to the page's heightChange script function as the WebView height and the visible window
 * height.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.UnlockSuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.protocol.WebUnlockListener;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class WebUnLockActivity extends UIBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String LAUNCH_URL = "LAUNCH_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    private WebView mWebView;
    public static final String EXTRA_CONTENT = "extra_content";
    private String mContent;
    private ProgressBar progressBar;
    private String mUrl;
    private Context mContext;
    private IWXAPI api;
    private HashMap<String, String> header = new HashMap<>();
    private ImageView closeBtn;
    private String pageName = "webunlock";

    /**
     * Opens the page with an empty title.
     */
    public static void start(Context context, String url) {
        WebUnLockActivity.start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        if (context != null) {
            Intent intent = new Intent(context, WebUnLockActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            context.startActivity(intent);
        }
    }

    /**
     * Variant that renders the given HTML string instead of loading a URL; onCreate uses the
     * content only when no URL extra is present.
     */
    public static void startActivity(Context context, String content, String title) {
        if (context != null) {
            Intent intent = new Intent(context, WebUnLockActivity.class);
            intent.putExtra(EXTRA_CONTENT, content);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            context.startActivity(intent);
        }
    }

    /**
     * Request code that links the chooser result in onActivityResult to the file-chooser
     * callbacks.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-file callback set by the openFileChooser methods; mUploadMessages below is the array
     * callback set by onShowFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE)
            return;

        // A cancelled picker or a missing intent gives null. For example, pressing back in the
        // chooser yields RESULT_CANCELED, and the page gets null rather than a stale URI.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        }

        if (mUploadMessages != null) {
            // The array callback receives a one-element array, or null when nothing was picked.
            mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
        }

        // Both callbacks are cleared after one delivery, so a later result cannot reach a callback
        // the page has already been answered on.
        mUploadMessage = null;
        mUploadMessages = null;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TrackUtil.trackEvent(pageName, "VipKid_Video_Show");
        // The headers are built once here. They are attached only to loads whose URL passes
        // checkURL; every other load gets an empty map.
        header.put("api-key", ChannelUtil.getAPIKEY());
        header.put("device-key", DeviceUtils.getDeviceId(this));
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);
        mUrl = getIntent().getStringExtra(LAUNCH_URL);
        setContentView(R.layout.activity_web_unlock);
        closeBtn = findViewById(R.id.web_unlock_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close first steps back through the WebView history. Only when no history is left
                // does it finish and post UnlockSuccessEvent, the same as onBackPressed.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                } else {
                    finish();
                    EventBus.getDefault().post(new UnlockSuccessEvent());
                }
            }
        });
        mWebView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pbar_network_error_loading);
        // Registers this activity's onGlobalLayout, which pushes height changes to the page.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Exposes WebUnlockListener to page scripts under the name native.
        mWebView.addJavascriptInterface(new WebUnlockListener(this, pageName), "native");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            // Accepts any file type, unlike the other chooser entry points, which request images
            // only.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this activity will answer valueCallback,
                // which onActivityResult does.
                mUploadMessages = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress bar is hidden once the page reports 100 percent and is never shown
                // again here.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView. Returning true stops the WebView's own
                // load, because this loadUrl call has already started the load with the chosen
                // headers.
                view.loadUrl(url, checkURL(url) ? header : new HashMap<String, String>());
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // An APK from an accepted host is installed from the path Hawk holds under its URL
                // if that file still exists; otherwise it is downloaded and installed. Any other
                // download goes to whatever app handles ACTION_VIEW, and a missing handler is only
                // logged.
                if (url.endsWith(".apk") && checkURL(url)) {
                    String path = Hawk.get(url);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        Utility.installAPK(WebUnLockActivity.this, path);
                    } else {
                        Utility.downloadAndInstallApk(WebUnLockActivity.this, url, null);
                        ToastUtils.showShort("开始下载App");
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A URL extra wins over HTML content; with neither, nothing is loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl, checkURL(mUrl) ? header : new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(mContent)) {
            mWebView.loadData(mContent, "text/html;charset=UTF-8", null);
        }
    }

    /**
     * Accepts only URLs whose host is exactly the listed domain or ends with a dot followed by it.
     * For example, a.songapp.example passes, while notsongapp.example fails because of the leading
     * dot. A malformed URL throws and returns false.
     */
    private boolean checkURL(String url) {
        try {
            URL aURL = new URL(url);
            String host = aURL.getHost();
            // only the app's own domain or its subdomains
            return host.equals("songapp.example") || host.endsWith(".songapp.example");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            EventBus.getDefault().post(new UnlockSuccessEvent());
        }
    }

    /**
     * Heights from the previous onGlobalLayout; because both start at 0, the first layout always
     * reports.
     */
    private int lastHeight = 0;
    private int lastVisibleHeight = 0;

    @Override
    public void onGlobalLayout() {
        Rect visibleSize = new Rect();
        Rect webviewRect = new Rect();
        mWebView.getWindowVisibleDisplayFrame(visibleSize);
        mWebView.getHitRect(webviewRect);
        int webHeight = webviewRect.bottom - webviewRect.top;
        int visibleHeight = visibleSize.bottom - visibleSize.top;
        // Layout passes fire often, so the script is called only when either height has actually
        // changed.
        if (webHeight == lastHeight && lastVisibleHeight == visibleHeight) {
            return;
        }
        lastHeight = webHeight;
        lastVisibleHeight = visibleHeight;
        // Example: if the visible frame shrinks from 1800 to 1000 pixels while the WebView stays
        // 1700 tall, the page gets javascript:heightChange(1700 , 1000).
        String jsCallbackFormat = "javascript:heightChange(%1$d , %2$d)";
        String jsCallback = String.format(jsCallbackFormat, webHeight, visibleHeight);
        mWebView.loadUrl(jsCallback);
    }
}
