/*
 * Callback base for calls that return a RecordResponse. Its record is handed to onApiSuccess when
 * both the HTTP status and the body's status are in the 2xx range. Every other outcome, including
 * a missing response or body, goes to onApiFailure with the server's parsed message or the app's
 * network-error string. Unlike BaseApiListener, failures do not evict cached responses.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.JSONUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * used as a base api listener which handles with api response exceptions and normalize outputs
 *
 * @param <T> is type of data property in the response
 */
public abstract class RecordListener<T> implements Callback<RecordResponse<T>> {

    protected RecordListener() {
    }

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        // All four checks must hold; a 2xx reply whose body status is, say, 404 falls to the else
        // branch.
        if (response != null
                && response.body() != null
                && response.isSuccessful()
                && response.body().isSuccess()) {
            if (response.body().getData() != null) {
                // An exception from the subclass's success handler is turned into a code-0
                // failure.
                try {
                    onApiSuccess(response.body().getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
                }
            } else {
                try {
                    onApiSuccess(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
                }
            }
        } else {
            try {
                // The error body is parsed as ApiResponse, not RecordResponse. Retrofit gives no
                // error body for a successful reply, so for that case or a null response this line
                // throws and the catch reports the generic code-0 failure.
                ApiResponse api = JSONUtil.toObject(response.errorBody().string(), ApiResponse.class);
                onApiFailure(new ApiErrorMessage(response == null ? 0 : response.code(), api == null ? BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error) : api.message));
            } catch (Exception e) {
                // Nested so that an exception thrown by onApiFailure itself is only printed.
                try {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        t.printStackTrace();
        onApiFailure(new ApiErrorMessage(0, BabySongApplicationProxy.getApplication().getResources().getString(R.string.message_network_error)));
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
