/*
 * Turns Retrofit callbacks for ApiResponse-wrapped calls into two outcomes for subclasses:
 * onApiSuccess with the unwrapped data, possibly null, or onApiFailure with an HTTP code and a
 * readable message. onResponse sorts replies by HTTP status and by the body's own success flag. It
 * falls back to the app's network-error string when no server message is available. onFailure
 * reports transport errors the same way and then drops the request's cached response.
 */
package com.lorvevia.ergedd.api;

import android.text.TextUtils;

import com.brironix.ergedd.api.RetrofitHelper;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.JSONUtil;

import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * used as a base api listener which handles with api response exceptions and normalize outputs
 *
 * @param <T> is type of data property in the response
 */
public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {

    protected BaseApiListener() {
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        try {
            if (response != null && response.isSuccessful()) {
                // A 2xx reply with no body counts as success with null data rather than as an
                // error.
                if (response.body() == null) {
                    onApiSuccess(null);
                    return;
                }

                if (response.body().isSuccess()) {
                    if (response.body().getData() != null) {
                        onApiSuccess(response.body().getData());
                    } else {
                        onApiSuccess(null);
                    }
                } else {
                    // A server-side failure inside a 2xx reply keeps its HTTP code, e.g. 200 with
                    // an empty message becomes (200, network-error text).
                    String message = response.body().message;
                    if (TextUtils.isEmpty(message)) {
                        message = BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error);
                    }

                    onApiFailure(new ApiErrorMessage(response.code(), message));
                }
            } else if (response == null) {
                // Code 0 marks a failure for which there is no HTTP response.
                onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
            } else {
                ResponseBody errorBody = response.errorBody();
                if (errorBody == null) {
                    onApiFailure(new ApiErrorMessage(response.code(), BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
                } else {
                    // errorBody.string() reads the body once; when toObject returns null, the
                    // generic message is used with the real HTTP code, e.g. (500, network-error
                    // text).
                    ApiResponse api = JSONUtil.toObject(errorBody.string(), ApiResponse.class);
                    onApiFailure(new ApiErrorMessage(response == null ? 0 : response.code(), api == null ? BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error) : api.message));
                }
            }

        } catch (Exception e) {
            // Also catches exceptions thrown by a subclass's onApiSuccess, which then also gets an
            // onApiFailure with code 0 after a partly run success handler.
            e.printStackTrace();
            onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
        }
    }


    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        t.printStackTrace();
        // Subscribers are told before the cache work below, so an error during eviction cannot
        // stop the notification.
        onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
        Cache cache = null;
        try {
            // evict the failed request's entry from the HTTP cache via reflection: the clients'
            // own cache, which stays open for them
            cache = RetrofitHelper.getCache();
            // Reads the private field named cache of okhttp3.Cache; if it cannot be found or the
            // cache is null, the exception is only printed and the entry stays.
            Field field = Cache.class.getDeclaredField("cache");
            field.setAccessible(true);
            DiskLruCache diskLruCache = (DiskLruCache) field.get(cache);
            diskLruCache.remove(Cache.key(call.request().url()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * will response the success messages
     *
     * @param data is detailed data
     */
    protected abstract void onApiSuccess(T data);

    /**
     * will response the failure messages
     *
     * @param error is detailed error message
     */
    protected abstract void onApiFailure(ApiErrorMessage error);


}
