package com.lorvevia.ergedd.api;

import java.io.Serializable;

/**
 * manage and handle api response object and extract raw data from it
 */
public class RecordResponse<T> implements Serializable {

    int status;

    T record;

    /**
     * @return status of response
     */
    public boolean isSuccess() {
        // Statuses 200 to 299 inclusive count as success, so the default 0 means failure.
        return status >= 200 && status <= 299;
    }

    /**
     * @return data determined of response
     */
    public T getData() {
        return record;
    }

}
