package com.lorvevia.ergedd.api;

import retrofit2.Response;

/**
 * The answer a TSCallBack hands to onSuccess.
 *
 * @param <T> is the type the caller expects the answer to hold
 */
public class TSResponse<T> {

    private final Response<?> response;

    public TSResponse(Response<?> response) {
        this.response = response;
    }
}
