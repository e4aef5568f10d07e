package com.lorvevia.ergedd.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A retrofit callback that hands every answer to onSuccess and every failure to onFailure, each
 * with the call it belongs to. It is raw so that it can be given to the call of any service
 * method.
 *
 * @param <T> is the type the caller expects the answer to hold
 */
@SuppressWarnings("rawtypes")
public abstract class TSCallBack<T> implements Callback {

    @Override
    public void onResponse(Call call, Response response) {
        onSuccess(new TSCall(call), new TSResponse<T>(response));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        onFailure(new TSCall(call), t);
    }

    public abstract void onSuccess(TSCall call, TSResponse<T> response);

    public abstract void onFailure(TSCall call, Throwable t);
}
