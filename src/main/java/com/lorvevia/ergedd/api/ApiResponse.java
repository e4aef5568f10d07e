package com.lorvevia.ergedd.api;

import java.io.Serializable;

/**
 * manage and handle api response object and extract raw data from it: the envelope
 * {"status": ..., "message": ..., "data": ...} of every Api call
 */
public class ApiResponse<T> implements Serializable {

    int status;

    /**
     * The server's text for the answer; shown to the user when the call fails.
     */
    String message;

    T data;

    /**
     * @return status of response
     */
    public boolean isSuccess() {
        // Statuses 200 to 299 inclusive count as success, as in RecordResponse.
        return status >= 200 && status <= 299;
    }

    /**
     * @return data determined of response
     */
    public T getData() {
        return data;
    }

}
