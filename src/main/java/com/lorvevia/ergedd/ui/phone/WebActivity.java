/*
 * Shows either a remote page, taken from the launch URL extra, or an inline HTML string, taken
 * from the content extra, in a WebView with a back button and a title bar. onCreate builds the
 * api-key and device-key header map and configures the WebView settings. It then installs three
 * handlers. A WebViewClient reloads the page being started with or without those headers,
 * depending on checkURL. A DownloadListener installs or downloads .apk files from matching hosts
 * and hands every other download to an ACTION_VIEW intent. A WebChromeClient opens a file picker;
 * its pending callback is kept in mUploadMessage or mUploadMessages until onActivityResult answers
 * and clears it.
 */
package com.lorvevia.ergedd.ui.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class WebActivity extends UIBaseActivity {
    public static final String EXTRA_CONTENT = "extra_content";
    /**
     * Request code shared by every file-chooser launch below; onActivityResult matches on it to
     * deliver the picked file.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Kept private, so only start() puts a page address into the intent; startActivity() supplies
     * HTML content instead.
     */
    private static final String LAUNCH_URL = "LAUNCH_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * Pending callbacks from the picker: the single-Uri one comes from the openFileChooser
     * variants and the array one from onShowFileChooser. Each is replaced when a new picker opens
     * and is set to null once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    private String mUrl;
    private String mContent;
    private WebView mWebView;
    private ImageView mBack;
    private TextView title;
    private ProgressBar progressBar;

    private Context mContext;
    private IWXAPI api;

    /**
     * Filled in onCreate before any loadUrl call, so every load that uses it carries both keys.
     */
    private HashMap<String, String> header = new HashMap<>();

    /**
     * Passes an empty title, which leaves the title view empty so onReceivedTitle can fill it with
     * the page's own title.
     */
    public static void start(Context context, String url) {
        start(context, url, "");
    }


    /**
     * A null context is ignored without error. Android requires FLAG_ACTIVITY_NEW_TASK when an
     * activity is started from a context that is not an Activity, such as the application.
     */
    public static void start(Context context, String url, String title) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);

            context.startActivity(intent);
        }
    }

    /**
     * Same launch rules as start(), but it carries HTML content rather than a URL; onCreate
     * renders that content only when no URL extra is present.
     */
    public static void startActivity(Context context, String content, String title) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(EXTRA_CONTENT, content);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);

            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is null when the picker was cancelled or returned no intent. Both callbacks
        // are answered: the array form gets a one-element array, or null when nothing was picked,
        // so the page learns the outcome either way.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            // Clearing both after answering means a later picker result cannot reach an old
            // callback a second time.
            mUploadMessage = null;
            mUploadMessages = null;
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both headers are set before the loads at the end of onCreate, which read this map.
        header.put("api-key", ChannelUtil.getAPIKEY());
        header.put("device-key", DeviceUtils.getDeviceId(this));
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);
        mUrl = getIntent().getStringExtra(LAUNCH_URL);
        setContentView(R.layout.activity_web);
        mBack = (ImageView) findViewById(R.id.back);
        // Same rule as onBackPressed: step back through the WebView history and finish only when
        // there is none.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        title = (TextView) findViewById(R.id.title);

        // A title from the extra wins; onReceivedTitle only writes into the view while it is still
        // empty.
        String titleStr = getIntent().getStringExtra(PARAM_TITLE);
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MiB application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCacheEnabled(true);
        // File access is turned off. The universal-access-from-file-URLs setting exists only from
        // Jelly Bean (API 16), hence the version check.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // Last URL reported by onPageStarted; shouldOverrideUrlLoading compares each requested
            // URL against it.
            private String startUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                this.startUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
                // When the requested URL equals the page just started, it is reloaded explicitly
                // so the header set can be chosen: the shared header map for hosts that pass
                // checkURL, an empty map for any other host. Returning true tells the WebView the
                // load is handled. Any other URL goes to the default handling.
                if (startUrl != null && startUrl.equals(loadingUrl)) {
                    if (checkURL(loadingUrl)) {
                        view.loadUrl(loadingUrl, header);
                    } else {
                        view.loadUrl(loadingUrl, new HashMap<String, String>());
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, loadingUrl);
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // An .apk link on a matching host is installed directly if Hawk holds a local path
                // for that URL and the file still exists. Otherwise it is downloaded and
                // installed, with a toast. Every other download, including an .apk from another
                // host, is offered to external apps through ACTION_VIEW.
                if (url.endsWith(".apk") && checkURL(url)) {
                    // Hawk is keyed by the download URL and holds a file path; a null or empty
                    // value falls through to the download branch.
                    String localPath = Hawk.get(url);
                    if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                        Utility.installAPK(WebActivity.this, localPath);
                    } else {
                        Utility.downloadAndInstallApk(WebActivity.this, url, null);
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
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The openFileChooser methods carry no @Override; older WebView versions look them up
            // by name, while onShowFileChooser is the public callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }


            @Override
            public boolean onShowFileChooser(WebView mWebView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Returning true commits to calling filePathCallback later, which onActivityResult
                // does with the picked Uri or null.
                mUploadMessages = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            @Override
            public void onReceivedTitle(WebView view, String tile) {
                super.onReceivedTitle(view, tile);
                // For example, a launch through start(context, url) leaves the view empty, so the
                // page's title appears here; a launch with a non-empty title keeps that title.
                if (TextUtils.isEmpty(title.getText().toString())) {
                    if (!TextUtils.isEmpty(tile)) {
                        title.setText(tile);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only once loading reaches 100; lower values leave it as it is.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // A URL takes priority over content when both extras are set. If neither is set, nothing
        // is loaded. In loadData, the null encoding means the content is not base64.
        if (!TextUtils.isEmpty(mUrl)) {
            if (checkURL(mUrl)) {
                mWebView.loadUrl(mUrl, header);
            } else {
                mWebView.loadUrl(mUrl, new HashMap<String, String>());
            }
        } else if (!TextUtils.isEmpty(mContent)) {
            mWebView.loadData(mContent, "text/html;charset=UTF-8", null);
        }
    }

    // Only the app's own domain and its subdomains are trusted with the request headers
    private boolean checkURL(String url) {
        // new URL throws for null or malformed input, and the catch returns false. Such a URL gets
        // an empty header map and never takes the .apk install path. The dot in the suffix test
        // matters: a host that merely ends with the same letters, without a dot before them, fails
        // both checks.
        try {
            URL u = new URL(url);
            String host = u.getHost();
            return host.equals("videoapp.example") || host.endsWith(".videoapp.example");
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        // Pages in the WebView history are walked back one at a time before the activity itself is
        // closed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
