/*
 * Loads remote images into an ImageView through Glide and can rewrite the URL into a resized
 * variant using host-matched templates. The templates live in a static array: init seeds it from a
 * JSON string kept in preferences, and load refreshes it from a config API call. formatUrl reads
 * that array, so resizing works only after one of those has filled it. Every displayImage overload
 * ends in the nine-argument form, which also adds a Referer header, picks a scale transform and
 * picks a placeholder.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.BaseRequestOptions;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.ImageSchema;
import com.brironix.ergedd.api.Api;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageDisplayer {
    /**
     * Shared by formatUrl, init and load. It stays null until init parses a cached copy or a load
     * succeeds, and each successful load replaces the whole array.
     */
    private static ImageSchema[] imageSchemas;

    public static void displayImage(String inputUrl, final ImageView inputImageView) {
        displayImage(inputUrl, inputImageView, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Width and height of 0 and an empty resize mode and format mean the URL is never rewritten;
     * only the placeholder choice is passed through.
     */
    public static void displayImage(String inputUrl, final ImageView inputImageView, boolean showPlaceHolder) {
        displayImage(inputUrl, 0, 0, "", "", inputImageView, ImageView.ScaleType.CENTER_CROP, showPlaceHolder, -1);
    }

    public static void displayImage(String url, ImageView view, boolean showPlaceHolders, int defaultPlaceholderResId) {
        displayImage(url, 0, 0, "", "", view, ImageView.ScaleType.CENTER_CROP, showPlaceHolders, defaultPlaceholderResId);
    }

    /**
     * Asks for webp on API 18 and later and jpg below, always with the "center_crop" resize mode,
     * so the URL is rewritten when both sizes are positive.
     */
    public static void displayImage(String inputUrl, int width, int height, final ImageView inputImageView) {
        displayImage(inputUrl, width, height, "center_crop", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "webp" : "jpg", inputImageView, ImageView.ScaleType.CENTER_CROP);
    }

    public static void displayImage(String inputUrl, final ImageView inputImageView, ImageView.ScaleType scaleType) {
        displayImage(inputUrl, 0, 0, "", "", inputImageView, scaleType);
    }

    public static void displayImage(String inputUrl, int width, int height, final ImageView inputImageView, ImageView.ScaleType scaleType) {
        displayImage(inputUrl, width, height, "center_crop", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "webp" : "jpg", inputImageView, scaleType);
    }

    public static void displayImage(final String inputUrl, int width, int height, String resizeMode, String formatWebp, final ImageView inputImageView, ImageView.ScaleType scaleType) {
        // Placeholders are on and the id is -1, so the placeholder is chosen from the width and
        // height.
        displayImage(inputUrl, width, height, resizeMode, formatWebp, inputImageView, scaleType, true, -1);
    }

    public static void displayImage(final String inputUrl, int width, int height, String resizeMode, String formatWebp, final ImageView inputImageView, ImageView.ScaleType scaleType, boolean showPlaceHolder, int defaultPlaceholderId) {
        // An empty URL or a null view returns at once and leaves whatever the view already shows.
        if (TextUtils.isEmpty(inputUrl)) {
            return;
        }
        if (inputImageView == null) {
            return;
        }
        String url = inputUrl;
        // Rewrites only when all four sizing inputs are usable. For example, width 0 from the
        // short overloads keeps the original URL.
        if (width > 0 && height > 0 && !TextUtils.isEmpty(resizeMode) && !TextUtils.isEmpty(formatWebp)) {
            url = formatUrl(inputUrl, width, height, formatWebp, resizeMode);
        }
        Context context = inputImageView.getContext();
        // Skips the load when the context is an activity that is finishing or destroyed, because
        // Glide.with rejects a destroyed activity.
        if (isActivityFinished(context)) {
            return;
        }
        try {
            // The referer is read once per call and captured by the Headers below; an empty value
            // sends no Referer header.
            final String reference = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRefererkey();
            // new URL throws for a string without a known protocol; the catch at the end logs it
            // and nothing is loaded.
            GlideUrl glideUrl = new GlideUrl(new URL(url), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    if (!TextUtils.isEmpty(reference)) {
                        headers.put("Referer", reference);
                    }
                    return headers;
                }
            });
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap().load(glideUrl);
            BaseRequestOptions requestOptions = null;
            // CENTER_INSIDE maps to fitCenter, FIT_XY applies no transform, and every other scale
            // type falls back to centerCrop. A null scaleType makes the switch throw, and the
            // catch below absorbs it.
            switch (scaleType) {
                case CENTER_CROP:
                    requestOptions = requestBuilder.centerCrop();
                    break;
                case CENTER_INSIDE:
                    requestOptions = requestBuilder.fitCenter();
                    break;
                case FIT_XY:
                    requestOptions = requestBuilder;
                    break;
                default:
                    requestOptions = requestBuilder.centerCrop();
            }
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent images
            // lose their transparency.
            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
            // With placeholders on and no positive id, equal nonzero sizes such as 200 by 200 get
            // the square drawable. Anything else, including 0 by 0, gets the video drawable. A
            // positive id is used as given, and showPlaceHolder false sets no placeholder at all.
            if (showPlaceHolder && defaultPlaceholderId <= 0) {
                if (width == height && width != 0) {
                    requestOptions = requestOptions.placeholder(R.drawable.default_audeo_image_square);
                } else {
                    requestOptions = requestOptions.placeholder(R.drawable.default_video_image);
                }
            } else if (showPlaceHolder && defaultPlaceholderId > 0) {
                requestOptions = requestOptions.placeholder(defaultPlaceholderId);
            }
            // The options were derived from this same builder, so applying them back attaches the
            // transform, format and placeholder before the load starts.
            requestBuilder.apply(requestOptions).into(inputImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first schema whose host list contains the URL's host wins; its template gets the
     * original URL, sizes, format and resize mode filled in. Any resizeMode other than
     * "center_crop" selects the no-crop value. With no match, or on any exception such as a null
     * imageSchemas or a URL without a host, the original URL is returned.
     */
    public static String formatUrl(String originalUrl, int width, int height, String format, String resizeMode) {
        try {
            Uri uri = Uri.parse(originalUrl);
            String host = uri.getHost();
            for (ImageSchema imageSchema : imageSchemas) {
                String schema = null;
                String[] hosts = imageSchema.getHosts();
                for (String imgShcemaHost : hosts) {
                    if (host.equals(imgShcemaHost)) {
                        schema = imageSchema.getSchema();
                        schema = schema.replace("{_d_original_key_d_}", originalUrl);
                        schema = schema.replace("{_d_width_d_}", String.valueOf(width));
                        schema = schema.replace("{_d_height_d_}", String.valueOf(height));
                        schema = schema.replace("{_d_format_d_}", format);
                        if ("center_crop".equals(resizeMode)) {
                            schema = schema.replace("{_d_resize_mode_d_}", imageSchema.getResizeMode().getCenter_crop());
                        } else {
                            schema = schema.replace("{_d_resize_mode_d_}", imageSchema.getResizeMode().getNo_crop());
                        }
                        return schema;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalUrl;
    }

    /**
     * Acts only while imageSchemas is null. A parse failure leaves the array null and is ignored,
     * and load is called even when the cached copy parsed.
     */
    public static void init() {
        if (imageSchemas == null) {
            try {
                String imageSchemaStr = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getImageSchema();
                if (!TextUtils.isEmpty(imageSchemaStr)) {
                    // JSONUtil.toObject returns null for malformed JSON, so a bad cached string
                    // leaves the array null rather than throwing.
                    imageSchemas = JSONUtil.toObject(imageSchemaStr, ImageSchema[].class);
                }
            } catch (Exception e) {

            }
            load();
        }
    }

    public static void load() {
        // The request is asynchronous, so formatUrl may run before the response arrives. A failure
        // keeps whatever array is already held.
        Api.config().imageSchema().enqueue(new BaseApiListener<ImageSchema[]>() {
            @Override
            protected void onApiSuccess(ImageSchema[] response) {
                imageSchemas = response;
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * A null context counts as finished, and a non-activity context never does. isDestroyed is
     * consulted only on API 17 and later, where it exists.
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
