package com.lorvevia.ergedd.api;

import retrofit2.Call;

/**
 * The call a TSCallBack reports on.
 */
public class TSCall {

    private final Call<?> call;

    public TSCall(Call<?> call) {
        this.call = call;
    }
}
